package org.solrirel.litebrowser.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import org.solrirel.litebrowser.dialog.CommonToast;

/**
 * UI helpers of the lite browser; setFullscreen comes from the web view library's UIUtils.
 */
public class UIUtils extends org.solrirel.libexportedwebview.utils.UIUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callers may be on a worker thread: the toast is shown on the main thread.
     */
    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void showCommonToast(Activity activity, CharSequence text, int key) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonToast.getCommonToastInstant(activity).showToast(text, key);
    }

    public static void showDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public static void cancelDialog(Dialog dialog) {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    public static int dip2px(Context context, float dp) {
        return DeviceUtil.dip2px(context, dp);
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * True on a device without a hardware menu key, where the virtual one can be asked for.
     */
    public static boolean canRequestVirtualMenuKey(Activity activity) {
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    public static void setVirtualMenuKeyVisible(Activity activity, boolean visible) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(visible ? flags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
