/*
 * Confirms leaving the app. Both buttons share one listener. Only the confirm button posts the
 * "close" string on the default EventBus, and that happens before the dialog dismisses itself.
 * What closing means is left to whoever subscribes to that string.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.rentera.R;

/**
 * Asks before leaving: confirm posts "close", cancel dismisses.
 */
public class ExitDialog extends Dialog {

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_confirm) {
                EventBus.getDefault().post("close");
            }
            // Dismisses on both buttons, so cancel needs no branch of its own; on confirm the
            // event has already been posted by this point.
            ExitDialog.this.dismiss();
        }
    };

    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_point_dialog);
        ((TextView) findViewById(R.id.tv_text)).setText("确定要退出吗？");
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
