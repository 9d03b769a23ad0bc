/*
 * Shows text and, on confirm, hands that text to the system share chooser as a plain-text
 * ACTION_SEND Intent. Both buttons go through one listener that switches on the view id. The kept
 * context both starts the chooser and reaches SharedPreferences. Type matters only on confirm: any
 * value other than 1 shares without touching preferences.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.R;

/**
 * Shows text and shares it through the system's chooser. Sharing from a type 1 dialog (the one
 * that a buy opens) sets "isShare" in SP_INFO, which lets the next buy through.
 */
public class ShareDialog extends Dialog {
    private Context context;
    private String text;
    private int type;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, text);
                    // createChooser wraps the send Intent, so the user picks the target app every
                    // time and the started Intent has ACTION_CHOOSER as its action.
                    context.startActivity(Intent.createChooser(send, "分享到"));
                    if (type == 1) {
                        // Written synchronously with commit, after the chooser has been started,
                        // so the flag is set whether or not the user goes on to finish sharing.
                        context.getSharedPreferences(Config.SP_INFO, Context.MODE_PRIVATE).edit()
                                .putBoolean("isShare", true).commit();
                    }
                    ShareDialog.this.dismiss();
                    break;
                case R.id.btn_cancel:
                    ShareDialog.this.dismiss();
                    break;
                // Only the two buttons get this listener, so the default branch never has work to
                // do.
                default:
                    break;
            }
        }
    };

    public ShareDialog(Context context, int theme, String text, int type) {
        super(context, theme);
        this.context = context;
        this.text = text;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_point_dialog);
        ((TextView) findViewById(R.id.tv_text)).setText(text);
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setText("分享");
        btn_confirm.setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
