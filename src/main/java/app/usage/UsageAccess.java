/*
 * Reports whether the app holds usage-stats access, checked through AppOpsManager for the app's
 * own uid and package. isLollipopOrLater gates the check, so earlier versions always report false.
 */
package app.usage;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UsageAccess {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageAccess(Context context) {
        // Also stays false when the package lookup fails or the AppOps API is missing at runtime.
        boolean usageAccessGranted = false;
        if (isLollipopOrLater()) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(
                        Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and every other
                // mode leave the result false.
                int mode = appOpsManager.checkOp(
                        "android:get_usage_stats", applicationInfo.uid,
                        context.getPackageName());
                usageAccessGranted = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException | NoClassDefFoundError
                    | NoSuchMethodError e) {
                // treated as not granted
            }
        }
        return usageAccessGranted;
    }
}
