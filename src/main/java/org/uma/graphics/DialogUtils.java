/*
 * Shows and dismisses dialogs so that failures never escape to the caller: both methods return
 * quietly on a null dialog and swallow any Throwable. For windows of type
 * TYPE_APPLICATION_ATTACHED_DIALOG they first unwrap one ContextWrapper layer and skip the call
 * when that base context is a finishing Activity. For showing, they also skip it when the base
 * context is not an Activity at all. A dismissed dialog is then passed to
 * UMaDestroyerUtils.destroy.
 */
package org.uma.graphics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import org.uma.utils.UMaDestroyerUtils;

/**
 * Utility class for Dialog
 */

public class DialogUtils {
    /**
     * Throwing here keeps the class usable only through its static methods.
     */
    private DialogUtils() {
        throw new UnsupportedOperationException(this.getClass().getName() + " can not be a instance");
    }

    /**
     * Show a dialog if it's not null and make sure showing it won't crash
     *
     * @param dialog    Target to show
     * @return          True if dialog is shown, false otherwise
     */
    public static boolean showDialog(@Nullable Dialog dialog) {
        boolean onResumed = false;
        if (dialog == null) {
            return false;
        }
        try {
            // If getWindow() returns null, the exception thrown here is caught below and the
            // method returns false.
            boolean sys = dialog.getWindow().getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            if (sys) {
                Context context = dialog.getContext();
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (!(context instanceof Activity)) {
                    return false;
                }
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return false;
                }
            }
            // A dialog that is already showing leaves onResumed false, so the caller sees false.
            if (!dialog.isShowing()) {
                dialog.show();
                onResumed = true;
            }
        } catch (Throwable ignored) {
        }

        // True only when show() was called in this invocation and did not throw.
        return onResumed;
    }

    /**
     * Dismiss a dialog if it's not null and make sure dismissing it won't crash
     *
     * @param dialog   Target to dismiss
     */
    public static void dismissDialog(@Nullable Dialog dialog) {
        if (dialog != null) {
            try {
                Window window = dialog.getWindow();
                if (window == null) {
                    return;
                }
                boolean sys = window.getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                if (sys) {
                    Context context = dialog.getContext();
                    if (context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    // Unlike showDialog, a base context that is not an Activity does not block
                    // dismissal; only a finishing Activity does.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    // Runs only after a dismiss in this call; a dialog that is not showing is
                    // neither dismissed nor destroyed.
                    UMaDestroyerUtils.destroy(dialog);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
