package com.lib.notification;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lib.notification.nc.NotificationCleanActivity;
import com.lib.notification.service.GameNLHandlerService;

/**
 * The notification cleaner: its switches, its listener access and its screen.
 */
public final class NotificationCleaner {
    private static final String PREFS = "notification_cleaner";
    private static final String KEY_CLEAN_ENABLED = "clean_enabled";
    private static final String KEY_AUTO_CLEAN_ENABLED = "auto_clean_enabled";

    private NotificationCleaner() {
    }

    /** Whether the user has turned the cleaner on (by opening it). */
    public static boolean isCleanEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CLEAN_ENABLED, false);
    }

    /** Whether the cleaner also clears what it holds without being opened. */
    public static boolean isAutoCleanEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_CLEAN_ENABLED, false);
    }

    /**
     * Whether the system lets the app's notification listener in (Android 8.1 asks the
     * notification manager; before, the listener's service has to be enabled at all).
     */
    public static boolean isPermissionGranted(Context context) {
        ComponentName listener = new ComponentName(context, GameNLHandlerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager != null && manager.isNotificationListenerAccessGranted(listener);
        }
        return true;
    }

    /** Opens the cleaner's screen; opening it turns the cleaner on. */
    public static void start(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CLEAN_ENABLED, true).apply();
        Intent intent = new Intent(context, NotificationCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
