package com.rentera.Widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog showing text while data loads.
 */
public class LoadDialog extends ProgressDialog {

    public LoadDialog(Context context, boolean cancelable, String text) {
        super(context);
        setCancelable(cancelable);
        setMessage(text);
    }
}
