package com.android.commonlib.util;

import android.os.Build;

/**
 * What the system offers the app's tools.
 */
public final class SystemInfoUtils {

    /** Notification cleaning needs a notification listener (API 18 and later). */
    public static boolean supportsNotificationClean() {
        return Build.VERSION.SDK_INT >= 18;
    }
}
