package com.lormetor.uninstall.c;

import android.content.Context;

/**
 * Receives the uninstall cleaner's statistics events.
 */
public interface UninstallListener {
    void logEvent(Context context, int eventId);
}
