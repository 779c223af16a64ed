package com.android.commonlib.util;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers about installed apps.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Starts the app's launcher screen in a new task.
     *
     * @return false when the app is not installed or has no launcher screen
     */
    public static boolean launchApp(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
