package org.galvalor.notification.box.util;

import android.content.Context;
import android.os.Build;

import org.galvalor.notification.box.callback.NotifyBoxStatCallback;

/**
 * The notification box's switches: supported where the system hands notifications to a listener
 * (Android 4.3 on), enabled when the app's forced switch (prefs "notify_box", key "force_enabled")
 * is on.
 */
public final class NotifyBoxUtils {
    public static boolean enabled;
    public static NotifyBoxStatCallback statCallback;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("notify_box", Context.MODE_MULTI_PROCESS).getBoolean("force_enabled", false);
    }
}
