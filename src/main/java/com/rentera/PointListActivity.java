/*
 * Lists ways to earn points and records download progress for the items in that list. onCreate
 * registers on EventBus and loads the list with a type "adlist" POST into PointAdapter. Bus events
 * then write progress and status into the Config.SP_INFO preferences under keys formed from the
 * package name plus "c", "s" or "status", and report status changes as the strings "star" or
 * "stop". A Soft event opens the completion dialog, and the string "list" reloads the data.
 */
package com.rentera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentera.Adapter.PointAdapter;
import com.rentera.Config.Config;
import com.rentera.Entity.DownLoadStatus;
import com.rentera.Entity.PrograssMessage;
import com.rentera.Entity.Soft;
import com.rentera.Util.Util;
import com.rentera.Widget.FinishDialog;
import com.rentera.Widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class PointListActivity extends AppCompatActivity {

    private ImageButton ib_back;
    private TextView tv_title_bar_title;
    private RecyclerView recyclerView;
    private Config config;
    private Util util;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Time of the last progress write, used to throttle type-1 updates; it starts at creation
     * time.
     */
    private long oldDate;

    private PointAdapter recyclerAdapter;
    private LoadDialog loadDialog;
    private Gson gson;
    private List<Soft> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_list);
        EventBus.getDefault().register(this);
        loadDialog = new LoadDialog(PointListActivity.this, false, "数据加载中...");
        config = new Config(PointListActivity.this);
        gson = new Gson();
        util = new Util();
        points = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明状态栏
            Window window = getWindow();
            // 设置透明状态栏,这样才能让 ContentView 向上
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A single editor is kept and committed after each batch of writes in the subscribers.
        sp = getSharedPreferences(Config.SP_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        oldDate = System.currentTimeMillis();
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tv_title_bar_title.setText("获取积分");
        ib_back.setVisibility(View.VISIBLE);
        ib_back.setOnClickListener(listener);

        getData();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog and posts type "adlist" with the uid. It parses the response array
     * into Soft items and installs a new adapter each call, so a reload replaces the whole list.
     * The loading dialog is dismissed on success, on a parse error and on failure.
     */
    public void getData() {
        loadDialog.show();
        // This local list shadows the points field; the callback fills only this one.
        final List<Soft> points = new ArrayList<>();
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "adlist");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("uid", config.getUid());
            obj.put("pack", config.getPack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Post", obj.toString());
        params.putJsonParams(obj.toString());

        KJHttp kjh = new KJHttp();

        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("jflist数据返回", t);
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Soft temp = gson.fromJson(jsonArray.getJSONObject(i).toString(), Soft.class);
                        points.add(temp);
                    }
                    recyclerAdapter = new PointAdapter(PointListActivity.this, points);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PointListActivity.this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(recyclerAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Type 1 progress is saved at most once every 100 ms. With oldDate 1000, an update at 1050 is
     * dropped and one at 1101 is written. Type 0 is always saved and resets the timer. Current and
     * total go under the package name plus "c" and "s".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdatePrograss(PrograssMessage msg) {
        //每0.1秒更新进度
        if (msg.getType() == 1 && System.currentTimeMillis() > oldDate + 100) {
            editor.putInt(msg.getPackName() + "c", msg.getCurrent());
            editor.putInt(msg.getPackName() + "s", msg.getSum());
            editor.commit();
            oldDate = System.currentTimeMillis();
        }
        if (msg.getType() == 0) {
            editor.putInt(msg.getPackName() + "c", msg.getCurrent());
            editor.putInt(msg.getPackName() + "s", msg.getSum());
            editor.commit();
            oldDate = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownLoadStatus(DownLoadStatus downLoadStatus) {
        editor.putBoolean(downLoadStatus.getPackName() + "status", downLoadStatus.getStatus());
        editor.commit();
        if (downLoadStatus.getStatus()) {
            EventBus.getDefault().post("star");
        } else {
            EventBus.getDefault().post("stop");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowFinishDialog(Soft soft) {
        // Not cancelable by touching outside; shows the item's name and point value.
        FinishDialog finishDialog = new FinishDialog(PointListActivity.this, R.style.dialog, soft.getGname(), soft.getPoint());
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(String string) {
        if (string.equals("list")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
