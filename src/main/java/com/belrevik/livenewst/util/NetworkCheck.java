/*
 * Builds and immediately shows an alert saying there is no connection. It checks nothing itself,
 * and OK, having no listener, just closes it.
 */
package com.belrevik.livenewst.util;

import android.app.AlertDialog;
import android.content.Context;

public class NetworkCheck {

    public static AlertDialog onCreateDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("No Network Connection")
                .setMessage("No internet connection. Please check your network and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
