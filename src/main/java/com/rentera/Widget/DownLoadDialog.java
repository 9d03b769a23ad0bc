/*
 * The dialog's button disables itself and starts download on a new thread, which streams the URL
 * into <pack>.apk under getFilesDir. A PrograssMessage of type 1 goes out after each chunk and one
 * of type 0 at the end, between the two DownLoadStatus posts. Only a file whose byte count equals
 * the Content-Length, or any finished stream when the length is unknown, goes on to addPoints. Its
 * install and dismiss happen only when the backend answers state "1".
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentera.Config.Config;
import com.rentera.Entity.DownLoadStatus;
import com.rentera.Entity.PrograssMessage;
import com.rentera.Entity.Soft;
import com.rentera.Event.UpdatePointEvent;
import com.rentera.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Downloads a task's package into the app's files, posting its status and progress on EventBus.
 * When the file is whole, "Addjf" earns the task's points; then the new total and the Soft are
 * posted, the package installer opens on the file and the dialog closes.
 */
public class DownLoadDialog extends Dialog {
    private Context context;
    private Soft soft;
    private Config config;
    private ProgressBar pb_progress;
    private Button btn_download;

    public DownLoadDialog(Context context, int theme, Soft soft) {
        super(context, theme);
        this.context = context;
        this.soft = soft;
        this.config = new Config(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);
        // An empty gicon keeps the layout's own image, and a load that fails shows ic_launcher.
        if (!soft.getGicon().equals("")) {
            Picasso.with(context).load(soft.getGicon()).error(R.mipmap.ic_launcher).into((ImageView) findViewById(R.id.iv_image));
        }
        ((TextView) findViewById(R.id.tv_name)).setText(soft.getGname());
        ((TextView) findViewById(R.id.tv_price)).setText(soft.getPoint() + "积分");
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the thread starts, so a second tap cannot start a second
                // download into the same file; nothing shown turns it back on.
                btn_download.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download();
                    }
                }).start();
            }
        });
    }

    /** Runs on a background thread. */
    private void download() {
        status(true);
        File file = new File(context.getFilesDir(), soft.getPack() + ".apk");
        int current = 0;
        // -1 stands for an unknown length until the header is read, and getContentLength also
        // gives -1 when the server sends no length.
        int sum = -1;
        boolean whole = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(soft.getUrl()).openConnection();
            // Any status other than 200 is thrown, so it takes the same path as an I/O error: a
            // toast, the final progress message and no points.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            sum = connection.getContentLength();
            pb_progress.setMax(sum);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                // Each chunk adds to current and posts type 1; a 10000-byte file whose reads fill
                // the 4096-byte buffer posts 4096, 8192 and then 10000.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    pb_progress.setProgress(current);
                    progress(1, current, sum);
                }
            }
            // With a known length only an exact match counts, so 9000 of 10000 bytes leaves whole
            // false; with a length of -1 any stream that ran to its end counts.
            whole = sum < 0 || current == sum;
        } catch (IOException e) {
            Log.e("DownLoad", soft.getUrl() + ": " + e);
            // A Toast needs a thread with a Looper, so it is posted to the main one from this
            // background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Sent on both outcomes, with type 0 marking the end; after a failure current holds the
        // bytes written so far, and sum may still be -1.
        progress(0, current, sum);
        status(false);
        if (whole) {
            addPoints(file);
        }
    }

    private void status(boolean running) {
        DownLoadStatus status = new DownLoadStatus();
        status.setPackName(soft.getPack());
        status.setStatus(running);
        EventBus.getDefault().post(status);
    }

    private void progress(int type, int current, int sum) {
        PrograssMessage message = new PrograssMessage();
        message.setType(type);
        message.setPackName(soft.getPack());
        message.setCurrent(current);
        message.setSum(sum);
        EventBus.getDefault().post(message);
    }

    /**
     * The request adds uid and the task's id, as adid, to the common device fields.
     */
    private void addPoints(final File file) {
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "Addjf");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
            obj.put("uid", config.getUid());
            obj.put("adid", soft.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putJsonParams(obj.toString());
        new KJHttp().jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("Addjf数据返回", t);
                try {
                    JSONObject reply = new JSONObject(t);
                    // Any other state, or a reply missing state or point, ends with no event and
                    // no install, and the dialog stays open.
                    if ("1".equals(reply.getString("state"))) {
                        UpdatePointEvent event = new UpdatePointEvent();
                        event.setPoint(reply.getString("point"));
                        EventBus.getDefault().post(event);
                        EventBus.getDefault().post(soft);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // The file sits in private storage, so it is shared through a FileProvider
                        // whose authority is the package name plus ".fileprovider"; getUriForFile
                        // fails unless a provider with that authority covers the files directory.
                        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                                "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(install);
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
