/*
 * Shows the user's current point count above a caller-supplied message, with a cancel button that
 * only closes the dialog and a confirm button that may open PointListActivity first. On creation
 * it posts an "adlist" request built from Config values while a loading dialog is shown. The
 * response callback may clear the wp flag, and the confirm handler reads that flag to decide
 * whether to open the list screen before closing.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.PointListActivity;
import com.rentera.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class GetPointDialog extends Dialog {
    private Context context;
    private LoadDialog loadDialog;
    private Button btn_confirm;
    private Button btn_cancel;
    private int point;
    private String text;
    private TextView tv_text;
    private Config config;
    /**
     * Starts true and only the ad-list response can turn it false, so a confirm tapped before the
     * response arrives, or after a failed or unparsable one, still opens the list.
     */
    private Boolean wp = true;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    GetPointDialog.this.dismiss();
                    break;
                case R.id.btn_confirm:
                    if (wp){
                        Intent intent = new Intent(context, PointListActivity.class);
                        context.startActivity(intent);
                    }

                    GetPointDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * theme is passed to Dialog as the style resource; point and text are kept only for the label
     * filled in onCreate.
     */
    public GetPointDialog(Context context, int theme, int point,String text) {
        super(context, theme);
        this.context = context;
        this.point = point;
        this.text = text;
        this.config = new Config(context);
        loadDialog = new LoadDialog(context,false,"正在加载数据...");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_point_dialog);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText("当前积分："+point+"\n\n"+text);
        btn_confirm.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
        getSoft();

    }
    /**
     * Each call builds a fresh KJHttp client and JSON body; the body goes out as raw JSON through
     * putJsonParams rather than as form fields.
     */
    public void getSoft() {
        loadDialog.show();
        KJHttp kjh = new KJHttp();
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "adlist");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("uid", config.getUid());
            obj.put("pack",config.getPack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Post",obj.toString());
        params.putJsonParams(obj.toString());
        kjh.jsonPost(Config.POSTURL, params,false, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("jflist数据返回", content);
                try {
                    JSONArray jsonArray = new JSONArray(content);

                    // Only a single-entry array is checked: e.g. [{"pack":"waps"}] clears wp,
                    // while [] or two entries or another pack value leave it true. A non-array
                    // body or an entry without pack throws JSONException, which is only printed.
                    if (jsonArray.length() == 1){
                        if (jsonArray.getJSONObject(0).get("pack").equals("waps")){
                            wp = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try block, so the loading dialog closes on every successful response
                // whether parsing worked or not; onFailure closes it as well.
                loadDialog.dismiss();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadDialog.dismiss();
            }
        });

    }
}
