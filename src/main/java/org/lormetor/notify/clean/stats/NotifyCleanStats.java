package org.lormetor.notify.clean.stats;

import android.content.Context;

import org.lormetor.notify.clean.CleanConfigHolder;

/**
 * The notification cleaner's statistic events, passed on to the host's MemoryMonitor.
 */
public final class NotifyCleanStats {

    public static void logEvent(Context context, int eventId) {
        if (CleanConfigHolder.memoryMonitor != null) {
            CleanConfigHolder.memoryMonitor.logEvent(context, eventId);
        }
    }
}
