package com.module.app.exit.clean.policy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The exit clean module's settings and counters, in its own "exit_clean_prefs" file.
 */
public final class ExitCleanPrefs {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("exit_clean_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    /** 0 when the key was never written. */
    public static long getLong(Context context, String key) {
        return get(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
