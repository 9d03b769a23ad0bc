/*
 * Reads a trimmed key from the text field and, when it is not empty, posts a JSON body of type
 * search, made of Config's device fields and the key, to Config.POSTURL. The reply is read as a
 * JSON array of gift objects, each turned into a Gift by Gson, and a new GiftAdapter replaces the
 * list. The back button finishes the activity.
 */
package com.rentera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentera.Adapter.GiftAdapter;
import com.rentera.Config.Config;
import com.rentera.Entity.Gift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Finds gifts by part of their name through the backend's "search".
 */
public class SearchActivity extends AppCompatActivity {

    private EditText et_search;
    private RecyclerView recyclerView;
    private Config config;

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
                case R.id.btn_search:
                    // Trimming comes first, so a key of only spaces counts as empty and brings a
                    // toast instead of a request.
                    String key = et_search.getText().toString().trim();
                    if (StringUtils.isEmpty(key)) {
                        Toast.makeText(SearchActivity.this, "请输入要搜索的礼品", Toast.LENGTH_SHORT).show();
                    } else {
                        search(key);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        config = new Config(this);
        et_search = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ib_back).setOnClickListener(listener);
        findViewById(R.id.btn_search).setOnClickListener(listener);
    }

    private void search(String key) {
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            // Unlike Addjf and Exchange, this body has no uid: only the device fields and the key.
            obj.put("type", "search");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
            obj.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putJsonParams(obj.toString());
        new KJHttp().jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("search数据返回", t);
                List<Gift> gifts = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    // A reply that is not a JSON array, or an element that is not an object, jumps
                    // to the catch with the gifts parsed so far, so the list shows those or
                    // nothing.
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        gifts.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Gift.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A fresh adapter on each search replaces the old results rather than adding to
                // them.
                recyclerView.setAdapter(new GiftAdapter(SearchActivity.this, gifts));
            }
        });
    }
}
