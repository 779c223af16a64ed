package com.lanvavik.booster.gm.launchpad.data;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.android.commonlib.graphics.bitmap.BitmapUtils;

/**
 * The launcher icon of an installed app as a bitmap.
 */
public final class IconLoader {

    private IconLoader() {
    }

    /** Null when the app is not installed. */
    public static Bitmap loadIcon(PackageManager pm, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return BitmapUtils.toBitmap(pm.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
