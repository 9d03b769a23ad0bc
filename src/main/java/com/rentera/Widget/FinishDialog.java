/*
 * Reports a finished task in one line of text, built in onCreate from the constructor's gname and
 * point. The single button dismisses and then posts on the default EventBus. No setters exist, so
 * the text cannot change once the dialog is built.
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
 * Tells that task gname earned point points. Its button closes it and posts "list", which reloads
 * the task list.
 */
public class FinishDialog extends Dialog {
    private String gname;
    private String point;

    public FinishDialog(Context context, int theme, String gname, String point) {
        super(context, theme);
        this.gname = gname;
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_notice_dialog);
        ((TextView) findViewById(R.id.tv_text)).setText("完成任务「" + gname + "」，获得" + point + "积分");
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Posted only after dismiss has been called, so subscribers reacting to "list" run
                // with the dialog already closing.
                EventBus.getDefault().post("list");
            }
        });
    }
}
