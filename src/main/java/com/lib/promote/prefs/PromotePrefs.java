package com.lib.promote.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promotion switches, kept in the private "promote" preferences file. A switch is on until it
 * is turned off.
 */
public final class PromotePrefs {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("promote", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, true);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
