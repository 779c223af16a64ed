package com.renrenor.launcher.stats;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event counter (not rebuilt): it counts each event id in this
 * process, so that a test can see what was logged.
 */
public final class EventStatistics {
    private static final Map<Integer, Integer> counts = new HashMap<>();

    public static void logEvent(Context context, int eventId) {
        logEventCount(context, eventId, 1);
    }

    public static void logEvent(Context context, int eventId, int count) {
        logEventCount(context, eventId, count);
    }

    public static synchronized void logEventCount(Context context, int eventId, int count) {
        Integer old = counts.get(eventId);
        counts.put(eventId, (old == null ? 0 : old) + count);
    }

    public static void addEventCount(Context context, int eventId, int count) {
        logEventCount(context, eventId, count);
    }

    /** How often the event was logged in this process. */
    public static synchronized int count(int eventId) {
        Integer value = counts.get(eventId);
        return value == null ? 0 : value;
    }
}
