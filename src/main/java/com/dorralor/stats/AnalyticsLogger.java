/*
 * Sends module events to one static tracker, created at class load under a fixed module name.
 */
package com.dorralor.stats;

import android.os.Bundle;

import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

/**
 * 日志记录器
 */
public final class AnalyticsLogger {

    private static ModuleTracker logger = ModuleTracker.create("hummingbird_module");


    /**
     * 通过日志id记录日志
     *
     * @param eventId 日志id
     * @param bundle  数据记录
     */
    public static void logEvent(int eventId, Bundle bundle) {
        // If the tracker could not be created, events are dropped without notice.
        if (logger != null) {
            logger.logEvent(eventId, bundle);
        }
    }
}
