package com.renrenor.launcher.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's event statistics: how often each event happened, counted per event id in prefs
 * "event_statistics".
 */
public final class EventStatistics {

    public static void logEvent(Context context, int eventId) {
        SharedPreferences prefs = context.getSharedPreferences("event_statistics", Context.MODE_PRIVATE);
        String key = String.valueOf(eventId);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
