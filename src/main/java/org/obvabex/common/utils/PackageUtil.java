package org.obvabex.common.utils;

import android.content.Context;

public class PackageUtil {

    /**
     * This app's version code, 0 when it cannot be read.
     */
    public static int getSelfVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether a package of that name is installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return PackageInfoUtil.isInstalled(context, packageName);
    }

    /**
     * Whether the package is installed and its application is enabled.
     */
    public static boolean isInstalledAndEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }
}
