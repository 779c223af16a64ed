package com.lib.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The notification cleaner's entry: it needs the notification listener access; without it the
 * user is sent to the system screen that grants it.
 */
public final class NotificationCleaner {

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

    public static void start(Context context) {
        Intent intent;
        if (isPermissionGranted(context)) {
            intent = new Intent().setClassName(context, "com.lib.notification.NotificationCleanActivity");
        } else {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
