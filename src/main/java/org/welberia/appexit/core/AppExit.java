package org.welberia.appexit.core;

import android.content.Context;

import org.welberia.appexit.monitor.AppExitMonitor;

/**
 * Entry of the app-exit module: init loads its config and starts or stops the logging service to
 * match the switch; the stat callback receives the module's events.
 */
public final class AppExit {
    public static void init(Context context) {
        AppExitMonitor.getInstance(context);
        AppExitManager.updateService(context.getApplicationContext());
    }

    public static void setStatCallback(final AppExitStatCallback callback) {
        AppExitManager.setListener(callback == null ? null : new AppExitHelper() {
            @Override
            public void logEvent(Context context, int eventId) {
                callback.onStat(context, eventId);
            }
        });
    }

    public static void setNotificationText(String title, String summary) {
        AppExitManager.setAppInfo(title, summary);
    }
}
