/* Plain stand-in for ShareSDK's PlatformDb: the signed-in account's user id. */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}
