/*
 * Forwards event codes and bundles to one tracker created when the class loads; calls are skipped
 * while that tracker is null.
 */
package com.dorralor;

import android.os.Bundle;

import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

/**
 * Description: Lachesis SDK 相关的事件数据上报管理
 */

public final class LachesisEventSender {

    private static ModuleTracker lachesisLogger = ModuleTracker.create("Lachesis");

    public static void logEvent(int eventCode, Bundle events) {
        if (lachesisLogger != null) {
            lachesisLogger.logEvent(eventCode, events);
        }
    }
}
