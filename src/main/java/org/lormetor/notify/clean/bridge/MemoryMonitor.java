package org.lormetor.notify.clean.bridge;

import android.content.Context;

/**
 * Receives the notification cleaner's statistic events.
 */
public interface MemoryMonitor {
    void logEvent(Context context, int eventId);
}
