package org.uma.graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Utility class that provides system bar related values, like statusBar height and navigation bar location.
 *
 */
@SuppressLint("LongLogTag")
public class DeviceSystemBarConfig {
    private static DeviceSystemBarConfig instance;
    private static final String mainKeysProperty;

    static {
        // Read once per process by reflection. Below KitKat or on any failure it stays null, and
        // hasNavBar then uses only the resource value.
        String mainKeys = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getter = systemProperties.getDeclaredMethod("get", String.class);
                getter.setAccessible(true);
                mainKeys = (String) getter.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
            }
        }

        mainKeysProperty = mainKeys;
    }

    private final boolean portrait;
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final float smallestWidthDp;
    private final boolean navBarVisible;

    /**
     * Calculate all the system bar related sizes such as statusBar height, navigationBar height/location in constructor
     * for performance
     * @param context       An application context
     */
    private DeviceSystemBarConfig(Context context) {
        Resources resources = context.getResources();
        portrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 210 is both the fallback and an upper cap; see getInternalDimensionValue.
        statusBarHeight = getInternalDimensionValue(resources, "status_bar_height", 210);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Real metrics include the system bar areas, while getMetrics gives only the app area.
            manager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            manager.getDefaultDisplay().getMetrics(metrics);
        }
        // Example: 1080 x 1920 pixels at density 3.0 gives 360 dp.
        smallestWidthDp = Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
        int navHeight = 0;
        // On this manufacturer navigationBarHeight stays 0, so hasNavigtionBar returns false.
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            Resources navResources = context.getResources();
            if (hasNavBar(context)) {
                navHeight = getInternalDimensionValue(navResources,
                        portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", 210);
            }
        }
        navigationBarHeight = navHeight;
        navigationBarWidth = getNavigationBarWidth(context);
        navBarVisible = navigationBarHeight > 0;
    }

    /**
     * Get the shared SystemBarConfig instance.
     *
     * @param context      Application's context.
     * @return The shared instance.
     */
    public synchronized static DeviceSystemBarConfig getInstance(Context context) {
        // Built once from the first caller's context. Orientation and sizes keep the values from
        // that moment, and later rotations are not reflected.
        DeviceSystemBarConfig config = instance;
        if (config == null) {
            instance = config = new DeviceSystemBarConfig(context);
        }
        return config;
    }

    /**
     * Get actionBar height
     *
     * @param context      Application's context.
     * @return Current DPI specific action bar height.
     */
    public int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return context.getResources().getDimensionPixelSize(tv.resourceId);
    }

    /**
     * Get current DPI specific navigation bar width
     *
     * @param context      Application's context.
     * @return Navigation bar width in pixel
     * */
    public int getNavigationBarWidth(Context context) {
        Resources resources = context.getResources();
        return hasNavBar(context) ? getInternalDimensionValue(resources, "navigation_bar_width", 0) : 0;
    }

    /**
     * Check whether the device shows a navigation bar.
     *
     * @param context      Application's context
     * @return True if the device has a navigation bar
     */
    public boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        // An id of 0 means the framework resource is absent. In that case a missing permanent menu
        // key is taken to mean a navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            // "qemu.hw.mainkeys" overrides the resource value
            if ("1".equals(mainKeysProperty)) {
                hasNav = false;
            } else if ("0".equals(mainKeysProperty)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads a framework dimension in pixels. A nonzero default is both the fallback and an upper
     * cap: with default 210, a resource of 75 gives 75, one of 300 gives 210, and a missing one
     * gives 210. A default of 0 accepts any resource value.
     */
    public int getInternalDimensionValue(Resources res, String key, int defaultValue) {
        int result = defaultValue;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            int sizeOne = res.getDimensionPixelSize(resourceId);
            if (defaultValue == 0 || sizeOne < defaultValue) {
                result = sizeOne;
            }
        }
        return result;
    }

    /**
     * Check from size of the current physical screen to determine whether the navigation bar is at the bottom
     *
     * @return True if the smallest width is at least 600dp or the screen is in portrait mode, false otherwise.
     */
    public boolean isNavigationAtBottom() {
        // Portrait always counts as bottom. In landscape this is true only when the smallest side
        // is at least 600dp.
        return smallestWidthDp >= 600 || portrait;
    }

    /**
     * Check from size of the current physical screen to determine where the navigation bar should be put in landscape mode
     *
     * @return True if the smallest width is at least 600dp, in which case the navigation bar stays at the bottom
     * in landscape mode, false otherwise
     */
    public boolean isNavigationAtBottomOnLand() {
        return smallestWidthDp >= 600f;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean hasNavigtionBar() {
        return navBarVisible;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }
}
