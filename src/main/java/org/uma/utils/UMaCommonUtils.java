/*
 * Static helpers for display units, screen size and the legacy menu key. The unit converters scale
 * by the display density, or the font-scaled density for sp, and round to the nearest pixel.
 * canRequestVirtualMenuKey infers a navigation bar from display metrics, and
 * setVirtualMenuKeyVisible toggles the menu key through reflection, caching the older-API flag
 * value in a static field shared by all calls.
 */
package org.uma.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.uma.graphics.DeviceSystemBarConfig;

public class UMaCommonUtils {

    /**
     * Cached menu-key flag for devices below API 22: 0 means not yet looked up, -2004318072 marks
     * a failed lookup, and any other value is the flag to add or clear.
     */
    private static int menuKeyFlag;

    public static int dip2px(@NonNull Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, truncated to 26.
        return (int)(dpValue * scale + 0.5f);
    }

    public static int sp2px(@NonNull Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2dp(@NonNull Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses getMetrics rather than getRealMetrics, so the result can be smaller than the full
     * physical display, the same difference canRequestVirtualMenuKey relies on.
     */
    public static Point getScreenSize(@NonNull Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /*
     * menu key control
     * @param activity that contains menu key
     */
    public static boolean canRequestVirtualMenuKey(Activity activity) {
        boolean bCan = true;
        // Below API 17 getRealMetrics is not available, so the check goes to
        // DeviceSystemBarConfig; if that throws, the default true is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                bCan = DeviceSystemBarConfig.getInstance(activity).hasNavBar(activity);
            } catch (Exception e) {
            }
        } else {
            // From API 17 on, a navigation bar is inferred when the usable height differs from the
            // real height; any exception leaves the result false.
            bCan = false;
            try {
                DisplayMetrics dm = new DisplayMetrics();
                DisplayMetrics realDm = new DisplayMetrics();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(dm);
                display.getRealMetrics(realDm);
                if (dm.heightPixels != realDm.heightPixels) {
                    bCan = true;
                }
            } catch (Exception e) {
            }
        }
        return bCan;
    }

    public static boolean setVirtualMenuKeyVisible(Activity activity, boolean bShow) {
        // From API 22 the needsMenuKey field of the window's LayoutParams is set through
        // reflection to one of that class's own constants; true is returned only if every field is
        // found and written, otherwise false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Class clazz = lp.getClass();
            try {
                Field f = clazz.getField("needsMenuKey");
                Field setFalse = clazz.getField("NEEDS_MENU_SET_FALSE");
                Field setTrue = clazz.getField("NEEDS_MENU_SET_TRUE");
                f.setInt(lp, bShow ? setTrue.getInt(lp) : setFalse.getInt(lp));
                return true;
            } catch (Exception e) {
            }
        } else {
            // The flag is looked up once per process and cached; a failed lookup stores the
            // sentinel, so later calls skip reflection and return false.
            if (menuKeyFlag == 0) {
                try {
                    Field field = android.view.WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                    menuKeyFlag = field.getInt(null);
                } catch (Exception e) {
                    menuKeyFlag = -2004318072;
                }
            }
            if (menuKeyFlag != -2004318072) {
                if (bShow) {
                    activity.getWindow().addFlags(menuKeyFlag);
                } else {
                    activity.getWindow().clearFlags(menuKeyFlag);
                }
                return true;
            }
        }
        return false;
    }

}
