package org.obvabex.common.utils;

import android.content.Context;

public class PackageInfoUtil {

    /**
     * Whether a package of that name is installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
