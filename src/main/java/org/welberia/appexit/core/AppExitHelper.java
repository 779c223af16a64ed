package org.welberia.appexit.core;

import android.content.Context;

/**
 * Receives the app-exit module's statistics events.
 */
public interface AppExitHelper {
    void logEvent(Context context, int eventId);
}
