package org.lormetor.notify;

import android.content.Context;

/**
 * The notify ads' own preferences (e.g. "notify_time", the last show attempt).
 */
public final class NotifyPrefs {

    private static final String FILE = "notify_ads_prefs";

    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
