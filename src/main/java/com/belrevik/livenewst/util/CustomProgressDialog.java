/*
 * A plain dialog whose only content is a default, indeterminate spinning ProgressBar; callers show
 * and dismiss it.
 */
package com.belrevik.livenewst.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
