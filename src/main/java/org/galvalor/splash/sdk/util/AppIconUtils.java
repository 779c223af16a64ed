/*
 * Looks up an installed package's application icon through PackageManager, returning null instead
 * of throwing when the package is not found.
 */
package org.galvalor.splash.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppIconUtils {

  public static Drawable getAppIcon(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    Drawable appIcon = null;
    try {
      appIcon = pm.getApplicationIcon(packageName);
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      // icon stays null
    }
    return appIcon;
  }
}
