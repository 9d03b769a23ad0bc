/* Stand-in for KJFrameForAndroid's HttpParams: holds the JSON body of a jsonPost. */
package org.kymjs.kjframe.http;

public class HttpParams {
    private String jsonParams = "";

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
