package com.selritec.cache.stats;

/**
 * Stand-in for the cleaner's analytics reporter (not rebuilt): reports go to the same counts as
 * {@link CacheStatistics}.
 */
public final class StatReporter {

    public static void report(int eventId) {
        CacheStatistics.log(eventId);
    }
}
