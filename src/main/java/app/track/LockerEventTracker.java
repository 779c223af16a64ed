package app.track;

import android.content.Context;

import org.lib.alexcommonproxy.ProxyAlexLogger;

/**
 * Reports the locker's own events.
 */
public final class LockerEventTracker {

    public static void trackOpen(Context context) {
        ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_system_lock_guide", "");
    }
}
