/*
 * Static facade over one trade-module tracker created when the class loads. Every method forwards
 * its arguments unchanged and does nothing while that tracker is null.
 */
package com.dorralor;

import android.os.Bundle;

import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

/**
 * Description: 盈利模块的事件数据上报管理类
 */

public final class TradeModuleLogger {

    private static ModuleTracker tradeLogger = ModuleTracker.create("trade_module");

    public static void logEvent(int eventCode, Bundle eventBundle) {
        if (tradeLogger != null) {
            tradeLogger.logEvent(eventCode, eventBundle);
        }
    }

    public static void logEventCounted(int eventCode, Bundle eventBundle) {
        if (tradeLogger != null) {
            // Unlike logEvent, this goes through the tracker's timed and counted chain before
            // logging.
            tradeLogger.toTimed().counted().logTimed(eventCode, eventBundle);
        }
    }

    public static void setOption(String prop, boolean value, boolean immediate) {
        if (tradeLogger != null) {
            tradeLogger.setOption(prop, value, immediate);
        }
    }

    public static void setProperty(String prop, String value, String Substitute) {
        if (tradeLogger != null) {
            tradeLogger.setProperty(prop, value, Substitute);
        }
    }

}
