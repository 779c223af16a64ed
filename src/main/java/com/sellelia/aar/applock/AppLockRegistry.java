package com.sellelia.aar.applock;

import com.sellelia.aar.applock.utils.ForegroundAppMonitor;

/**
 * Holds the process's one AppLockMonitor and feeds it the foreground app.
 */
public final class AppLockRegistry {
    private static AppLockMonitor monitor;

    public static synchronized void register(AppLockMonitor newMonitor) {
        if (monitor != null) {
            ForegroundAppMonitor.getInstance(monitor.context).removeListener(monitor);
        }
        monitor = newMonitor;
        ForegroundAppMonitor.getInstance(newMonitor.context).addListener(newMonitor);
    }

    public static synchronized AppLockMonitor getMonitor() {
        return monitor;
    }
}
