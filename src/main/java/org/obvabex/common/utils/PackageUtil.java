package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries.
 */
public final class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
