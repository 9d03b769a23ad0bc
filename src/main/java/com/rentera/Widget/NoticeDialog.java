/*
 * Shows a notice string rendered from HTML markup with Html.fromHtml. It uses the same
 * wp_notice_dialog layout as FinishDialog, but its only button just dismisses and posts no event.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentera.R;

/**
 * Shows the login notice (HTML) with a close button.
 */
public class NoticeDialog extends Dialog {
    private String notice;

    public NoticeDialog(Context context, int theme, String notice) {
        super(context, theme);
        this.notice = notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_notice_dialog);
        ((TextView) findViewById(R.id.tv_text)).setText(Html.fromHtml(notice));
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // FinishDialog leaves this button's text as the shared layout sets it; only this dialog
        // relabels it.
        btn_confirm.setText("关闭");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
