package com.lanvavik.launcher.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's event statistics: each event id is counted in the multi-process preferences
 * "statistics", so the counts of every process land in one place.
 */
public final class Statistics {
    private static final String TAG = "Statistics";
    static final String PREF_NAME = "statistics";

    public static void logEvent(Context context, int eventId) {
        recordEvent(context, eventId);
    }

    public static synchronized void recordEvent(Context context, int eventId) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        String key = String.valueOf(eventId);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        Log.d(TAG, "event " + eventId);
    }

}
