/*
 * Reads screen size and density, status bar height and the running Android release. The dp and px
 * converters round to the nearest whole number. The isAbove methods compare SDK_INT against one
 * release, and a flag chooses whether that release itself counts.
 */
package org.solrirel.litebrowser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtil {
    /**
     * Same test as isAboveKitKat(true).
     */
    public static boolean canFullScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; when it is missing or not
        // positive, 24 dp is used, which is 72 px at density 3.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
        return dimensionPixelSize <= 0 ? dip2px(context, 24.0f) : dimensionPixelSize;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds, so 10 dp at density 2.625 is 26.25 px and gives
        // 26.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The reverse conversion: 27 px at density 2.625 is 10.29 dp and gives 10.
        return (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * inclusive true means this version or later, and false means strictly after it.
     */
    public static boolean isAboveMarshmallow(boolean inclusive) {
        if (inclusive) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /**
     * Uses the same flag as isAboveMarshmallow, so with false, API 24 itself returns false.
     */
    public static boolean isAboveNougat(boolean inclusive) {
        if (inclusive) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
    }

    public static boolean isAboveLollipop(boolean inclusive) {
        if (inclusive) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAboveKitKat(boolean inclusive) {
        if (inclusive) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAboveJellyBean(boolean inclusive) {
        if (inclusive) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Returns {width, height} in pixels, or {0, 0} when the context, resources or metrics are
     * null.
     */
    public static int[] getDeviceScreenDimensions(Context context) {
        int[] dimensions = new int[2];
        if (context == null) {
            return dimensions;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return dimensions;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return dimensions;
        }
        dimensions[0] = displayMetrics.widthPixels;
        dimensions[1] = displayMetrics.heightPixels;
        return dimensions;
    }

    public static String getAndroidVersion() {
        // Only API 21 to 25 map to a version name, and every other level gives null.
        switch (Build.VERSION.SDK_INT) {
            case 21:
                return "5.0";
            case 22:
                return "5.1";
            case 23:
                return "6.0";
            case 24:
                return "7.0";
            case 25:
                return "7.1";
            default:
                return null;
        }
    }
}
