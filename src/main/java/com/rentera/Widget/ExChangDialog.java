/*
 * Shows a yes/no prompt. Confirm posts an Exchange body with the device fields, uid and the gift
 * id, and a toast shows the reply's msg whatever its state. Only state "1" posts the new point
 * total as an UpdatePointEvent and closes the dialog. Cancel closes it with no request, and a
 * failed request brings a generic toast.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentera.Config.Config;
import com.rentera.Event.UpdatePointEvent;
import com.rentera.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Confirms the exchange of gift id. Confirm sends "Exchange" and shows the reply's msg; when it
 * went through, the new point total is posted and the dialog closes.
 */
public class ExChangDialog extends Dialog {
    private Context context;
    /**
     * The gift id sent as id, set once in the constructor.
     */
    private String id;
    private Config config;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // Each tap on confirm sends its own Exchange request.
                    exchange();
                    break;
                case R.id.btn_cancel:
                    ExChangDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public ExChangDialog(Context context, int theme, String id) {
        super(context, theme);
        this.context = context;
        this.id = id;
        this.config = new Config(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prompt text is set in code, over whatever the layout holds.
        setContentView(R.layout.get_point_dialog);
        ((TextView) findViewById(R.id.tv_text)).setText("确定兑换这个礼品吗？");
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }

    private void exchange() {
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "Exchange");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
            obj.put("uid", config.getUid());
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putJsonParams(obj.toString());
        new KJHttp().jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("Exchange数据返回", t);
                try {
                    // The reply must be a JSON object with msg and state. A missing msg throws
                    // before any toast; a missing state throws after it. Both end in the catch
                    // with the dialog still open.
                    JSONObject reply = new JSONObject(t);
                    Toast.makeText(context, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                    // On state "1" the reply must also carry point; without it the catch comes
                    // before dismiss, and no event is posted.
                    if ("1".equals(reply.getString("state"))) {
                        UpdatePointEvent event = new UpdatePointEvent();
                        event.setPoint(reply.getString("point"));
                        EventBus.getDefault().post(event);
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Toast.makeText(context, "兑换失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
