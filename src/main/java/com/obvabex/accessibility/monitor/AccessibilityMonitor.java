package com.obvabex.accessibility.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the app's accessibility service (which stops apps for the boost) is switched on, and
 * the system screen where the user switches it on.
 */
public final class AccessibilityMonitor {

    /** The system offers accessibility services to apps. */
    public static boolean isSupported() {
        return true;
    }

    /** The user has switched on an accessibility service of this app. */
    public static boolean isServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String service : enabled.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** The system offers the service (the same as {@link #isSupported()}). */
    public static boolean isSystemEnabled() {
        return isSupported();
    }

    public static boolean isPermissionGranted(Context context) {
        return isServiceEnabled(context);
    }

    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(getSettingsIntent());
    }
}
