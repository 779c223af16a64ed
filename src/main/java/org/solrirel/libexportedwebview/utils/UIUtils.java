/*
 * Small UI helpers: setting or clearing a window's FLAG_FULLSCREEN, and showing a short toast
 * where any exception is swallowed.
 */
package org.solrirel.libexportedwebview.utils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class UIUtils {

    public static void setFullscreen(Window window, boolean enabled) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (!enabled) {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(winParams);
        } else {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(winParams);
        }
    }

    /**
     * If making or showing the toast throws, nothing is shown and the caller gets no error.
     */
    public static void showToast(Context context, CharSequence text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
