package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息工具
 */
public class PackageInfoUtil {

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本应用的 versionCode，取不到时为 0
     */
    public static int getSelfVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
