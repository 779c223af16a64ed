package com.selritec.cache.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cleaner's analytics (not rebuilt): counts each event id in this process.
 */
public final class CacheStatistics {
    private static final Map<Integer, Integer> counts = new HashMap<>();

    public static synchronized void log(int eventId) {
        Integer old = counts.get(eventId);
        counts.put(eventId, (old == null ? 0 : old) + 1);
    }

    public static synchronized int count(int eventId) {
        Integer value = counts.get(eventId);
        return value == null ? 0 : value;
    }
}
