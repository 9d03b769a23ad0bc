/* Stand-in for KJFrameForAndroid's HttpCallBack: callers override these and call super. */
package org.kymjs.kjframe.http;

public class HttpCallBack {
    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
