/*
 * Tears down dialogs, popup windows and animators by detaching their listeners so they stop
 * holding references; every overload accepts null and then does nothing.
 */
package org.uma.utils;

import android.animation.Animator;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.widget.PopupWindow;

import org.uma.graphics.DialogUtils;

public class UMaDestroyerUtils {

    public final static void destroy(@Nullable Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Dismissal goes through DialogUtils and happens only while showing; the four
                // listeners are cleared either way.
                DialogUtils.dismissDialog(dialog);
            }
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            dialog.setOnKeyListener(null);
            dialog.setOnCancelListener(null);
        }
    }

    public final static void destroy(@Nullable PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(null);
        }
    }

    public final static void destroy(@Nullable Animator animator) {
        if (animator != null) {
            // Only a running animator is cancelled, and listeners are removed afterwards, so any
            // callbacks that cancel() itself delivers still reach them.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllListeners();
        }
    }
}
