package com.android.commonlib.graphics.icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Loads the icon of an installed app.
 */
public final class AppIconLoader {

    private AppIconLoader() {
    }

    /**
     * The app's icon, or the system's default app icon when the package is not installed.
     */
    public static Drawable getIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
