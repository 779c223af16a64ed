package org.welberia.splash.sdk.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import org.galvalor.splash.sdk.util.AppIconUtils;

/** The installed app's icon and name that the splash screen shows; null when not installed. */
public final class AppInfoHelper {

    public static Drawable getIcon(Context context, String packageName) {
        return AppIconUtils.getAppIcon(context, packageName);
    }

    public static String getLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
