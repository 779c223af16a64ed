package com.lib.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lib.notification.nc.NotificationCleanActivity;

/**
 * The notification cleaner's entry: its switches and its screen. It needs the notification
 * listener access; without it the user is sent to the system screen that grants it.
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

    /** Whether one of the app's notification listeners is enabled in the system settings. */
    public static boolean isPermissionGranted(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        for (String listener : listeners.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(listener);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the cleaner's screen, which turns the cleaner on; without the listener access, the
     * system screen that grants it.
     */
    public static void start(Context context) {
        Intent intent;
        if (isPermissionGranted(context)) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CLEAN_ENABLED, true).apply();
            intent = new Intent(context, NotificationCleanActivity.class);
        } else {
            intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
