package com.obvabex.accessibility.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The app's accessibility service: whether the system offers it, whether the user turned it on,
 * and the settings page where that is done.
 */
public final class UntimeCards {

    public static boolean isSupported() {
        return true;
    }

    /**
     * On when one of the enabled accessibility services belongs to this app.
     */
    public static boolean isServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void openSettings(Activity activity) {
        try {
            activity.startActivity(getSettingsIntent());
        } catch (Exception ignored) {
        }
    }
}
