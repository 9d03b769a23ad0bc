/*
 * Stand-in for KJFrameForAndroid's KJHttp, which no registry serves: only the members that the app
 * calls. jsonPost really POSTs the params' JSON on a background thread and answers on the main thread.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class KJHttp {

    /** useCache is accepted for the callers' sake; nothing is cached. */
    public void jsonPost(final String url, final HttpParams params, boolean useCache, final HttpCallBack callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code;
            String body;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getJsonParams().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
            } catch (IOException e) {
                code = -1;
                body = String.valueOf(e.getMessage());
            }
            final int status = code;
            final String text = body;
            main.post(() -> {
                if (status >= 200 && status < 300) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(status, text);
                }
            });
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
