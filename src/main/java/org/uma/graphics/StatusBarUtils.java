package org.uma.graphics;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Opens or closes the notification shade through the non-public StatusBarManager by reflection.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * The status bar's height in pixels, from the system dimen; 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 折叠状态栏
     *
     * @return whether or not successfully close the statusBar
     */
    public static boolean collapseStatusBar(Context context) {
        return setStatusBarExpanded(context, false);
    }

    /**
     * 展开状态栏
     *
     * @return whether or not successfully expand the statusBar
     */
    public static boolean expandStatusBar(Context context) {
        return setStatusBarExpanded(context, true);
    }

    /**
     * 设置状态栏
     *
     * @param expand true: expand，false: collapse
     * @return whether or not the call succeeded
     */
    private static boolean setStatusBarExpanded(Context context, boolean expand) {
        boolean r = true;
        try {
            // The method names differ below and from API 17, so the branch picks them by version.
            // Any exception from the service lookup, the method lookup or the call returns false.
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");

            Method m;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String methodName = expand ? "expandNotificationsPanel" : "collapsePanels";
                m = statusBarManager.getMethod(methodName);
            } else {
                String methodName = expand ? "expand" : "collapse";
                m = statusBarManager.getMethod(methodName);
            }

            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            m.invoke(statusBarService);
        } catch (Exception e) {
            r = false;
        }
        return r;
    }
}
