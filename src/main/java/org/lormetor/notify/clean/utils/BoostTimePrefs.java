package org.lormetor.notify.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification cleaner's times and counters, in prefs "notify_clean_shared_prefs".
 */
public final class BoostTimePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("notify_clean_shared_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        setLong(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        setInt(context, key, value);
    }
}
