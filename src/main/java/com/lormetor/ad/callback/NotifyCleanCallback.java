package com.lormetor.ad.callback;

import android.content.Context;

import com.renrenor.launcher.stats.EventStatistics;

import org.lormetor.notify.clean.bridge.MemoryMonitor;

/**
 * Forwards memory-monitor events unchanged to the app's event statistics.
 */
public final class NotifyCleanCallback implements MemoryMonitor {

    @Override
    public void logEvent(Context c, int eventId) {
        EventStatistics.logEvent(c, eventId);
    }
}
