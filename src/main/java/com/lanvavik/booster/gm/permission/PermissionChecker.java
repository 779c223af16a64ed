package com.lanvavik.booster.gm.permission;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Checks of the special accesses the game booster asks for.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * Whether one of this app's notification listeners is among those the user enabled in the
     * system's notification-access settings.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String name : enabled.split(":")) {
            if (name.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }
}
