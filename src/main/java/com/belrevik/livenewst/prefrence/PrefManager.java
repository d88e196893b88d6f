/*
 * Stores and reads string values in one private preferences file. A key never saved reads as an
 * empty string, and apply() writes in the background, so savePref returns before the disk write.
 */
package com.belrevik.livenewst.prefrence;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static final String PREF_NAME = "livenewst_pref";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPref(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void savePref(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
