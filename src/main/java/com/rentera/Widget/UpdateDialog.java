/*
 * Offers an app update with the message upmsg. Confirm starts an ACTION_VIEW Intent on url and
 * leaves the dialog open. Cancel branches on foce: "1" posts "close" without dismissing, while any
 * other value, null included, dismisses and posts "cancleUpdate". Both buttons share one listener
 * that switches on the view id.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.rentera.R;

/**
 * Offers an update. Update opens url; cancel closes the app when the update is forced ("1"),
 * else dismisses and posts "cancleUpdate".
 */
public class UpdateDialog extends Dialog {
    private Context context;
    private String upmsg;
    private String foce;
    private String url;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // No dismiss here: the dialog is still shown when the user comes back from the
                    // viewer.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                case R.id.btn_cancel:
                    // Comparing from the literal means a null foce counts as not forced rather
                    // than throwing.
                    if ("1".equals(foce)) {
                        // This branch does not dismiss; the dialog stays up while "close" is
                        // handled.
                        EventBus.getDefault().post("close");
                    } else {
                        UpdateDialog.this.dismiss();
                        EventBus.getDefault().post("cancleUpdate");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateDialog(Context context, int theme, String upmsg, String foce, String url) {
        super(context, theme);
        this.context = context;
        this.upmsg = upmsg;
        this.foce = foce;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_point_dialog);
        ((TextView) findViewById(R.id.tv_text)).setText(upmsg);
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setText("立即更新");
        btn_confirm.setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
