package org.obvabex.common.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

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

    /**
     * Whether the package is a system app; false when it is not installed.
     */
    public static boolean isPackageSystem(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The app last used in the past minute (needs usage access), or null.
     */
    public static String getTopAppPackageName(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<UsageStats> list = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        UsageStats top = null;
        if (list != null) {
            for (UsageStats stats : list) {
                if (top == null || stats.getLastTimeUsed() > top.getLastTimeUsed()) {
                    top = stats;
                }
            }
        }
        return top == null ? null : top.getPackageName();
    }
}
