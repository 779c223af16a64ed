package com.renrenor.launcher.stats;

import android.content.Context;
import android.util.Log;

/**
 * The app's event counters. The analytics service they went to is not part of the app: each count
 * is written to the log.
 */
public final class EventStatistics {
    private static final String TAG = "EventStatistics";

    private EventStatistics() {
    }

    public static void addEventCount(Context context, int eventId, int count) {
        Log.i(TAG, "event " + eventId + " +" + count);
    }
}
