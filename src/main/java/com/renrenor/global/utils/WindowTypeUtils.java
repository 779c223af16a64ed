package com.renrenor.global.utils;

import android.os.Build;
import android.view.WindowManager;

/**
 * The window type of a view or dialog the app puts over other apps.
 */
public final class WindowTypeUtils {

    /**
     * From Android 8 every overlay is an application overlay; before, a touchable one is a phone
     * window and the rest are toasts.
     */
    public static int getWindowType(boolean touchable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return touchable ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
    }
}
