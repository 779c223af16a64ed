package com.lormetor.uninstall.c;

import android.content.Context;

import com.lormetor.uninstall.UninstallCleaner;

/**
 * Hands the uninstall cleaner's ad events to the registered listener, when there is one.
 */
public final class AdEventReporter {
    public static void report(Context context, int eventId) {
        UninstallListener listener = UninstallCleaner.getCleanListener();
        if (listener != null) {
            listener.logEvent(context, eventId);
        }
    }
}
