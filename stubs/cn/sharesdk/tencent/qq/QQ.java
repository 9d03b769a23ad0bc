/* Plain stand-in for ShareSDK's QQ platform: only its name, which the app passes to getPlatform. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
