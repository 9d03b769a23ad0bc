/*
 * Shows a titled list of Strategy entries fetched from the server. onCreate puts the "name" extra
 * into the title bar, prepares the loading dialog and Config, and then calls getData. getData
 * posts a JSON request and, on success, parses the reply array into Strategy objects and attaches
 * a StrategyAdapter to the RecyclerView. The back key does not close this screen itself; it posts
 * a SelectMenuEvent with index 0 on the default EventBus.
 */
package com.rentera;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentera.Adapter.StrategyAdapter;
import com.rentera.Config.Config;
import com.rentera.Entity.Strategy;
import com.rentera.Event.SelectMenuEvent;
import com.rentera.Widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class StrategyActivity extends AppCompatActivity {

    /**
     * Supplies the values copied into the request body in getData, so it must exist before getData
     * runs, as onCreate arranges.
     */
    private Config config;

    /**
     * Shown at the start of getData and dismissed in both the success and failure callbacks, so
     * each finished request hides it.
     */
    private LoadDialog loadDialog;

    private TextView tv_title_bar_title;
    private RecyclerView recycler_view;

    private StrategyAdapter adapter;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);
        Intent intent=getIntent();
        // Null when the starter sent no "name" extra; it is only used as the title text.
        name=intent.getStringExtra("name");
        /*沉浸式*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), hence the version check.
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //找到视图
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        recycler_view= (RecyclerView) findViewById(R.id.recycler_view);
        //加载窗体的初始化
        loadDialog = new LoadDialog(this, false, "数据加载中...");
        //配置文件初始化
        config = new Config(this);

        //数据的初始化
        tv_title_bar_title.setText(name);

        // Must come after the view lookups and Config creation above, because getData shows the
        // dialog and reads config at once, and its callback writes to recycler_view.
        getData();
    }

    public void getData(){
        loadDialog.show();
        // Final so the callback can fill it; each getData call starts a fresh list and adapter, so
        // a repeat call replaces the shown data rather than appending.
        final List<Strategy>strategies=new ArrayList<>();

        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            // Body is {"type":"menu2", ...} plus the five Config values; if a put throws, the
            // exception is only printed and the partly built object is still sent.
            obj.put("type","menu2");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putJsonParams(obj.toString());
        KJHttp kjh = new KJHttp();
        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("menu2数据返回", t);

                try {
                    Gson gson=new Gson();
                    // The reply must be a top-level JSON array; an object or bad text throws
                    // JSONException, which skips the adapter setup so the list stays empty.
                    JSONArray jsonArray=new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text and mapped by Gson onto Strategy
                        // by field name; a three-element array gives three items in the same
                        // order.
                        Strategy temp=gson.fromJson(jsonArray.getJSONObject(i).toString(),Strategy.class);
                        strategies.add(temp);
                    }

                    // Adapter and layout manager are attached only once a reply parses; an empty
                    // array gives an adapter over an empty list.
                    adapter=new StrategyAdapter(StrategyActivity.this, strategies);
                    LinearLayoutManager layoutManager=new LinearLayoutManager(StrategyActivity.this);
                    recycler_view.setLayoutManager(layoutManager);
                    recycler_view.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so the dialog closes whether or not parsing succeeded.
                loadDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadDialog.dismiss();
                Log.e("dblist数据返回", "返回失败");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here: super is not called and false is returned, so the default back
        // handling that would finish the activity never starts. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SelectMenuEvent selectMenuEvent=new SelectMenuEvent();
            selectMenuEvent.setIndex(0);
            EventBus.getDefault().post(selectMenuEvent);
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;

    }

}
