package org.welberia.splash.sdk.a;

import android.content.Context;
import android.content.pm.PackageManager;

/** The label of an installed app; null when it is not installed. */
public final class AppInfoHelper {
    public static String getLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
