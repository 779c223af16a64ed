package com.android.commonlib.util;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

/**
 * What the system supports, and screen units.
 */
public final class SystemInfoUtils {

    private SystemInfoUtils() {
    }

    /**
     * Notification listeners, which both the notification cleaner and the game booster's
     * notification blocking rest on, came with Android 4.3.
     */
    public static boolean supportsNotificationBlocking() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean supportsNotificationClean() {
        return supportsNotificationBlocking();
    }

    public static boolean isNotificationCleanSupported() {
        return supportsNotificationBlocking();
    }

    /** dp as whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
