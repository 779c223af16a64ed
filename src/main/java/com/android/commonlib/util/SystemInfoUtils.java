package com.android.commonlib.util;

import android.content.Context;
import android.os.Build;

/**
 * What the system offers the app's tools.
 */
public final class SystemInfoUtils {

    /** Notification cleaning needs a notification listener (API 18 and later). */
    public static boolean supportsNotificationClean() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
