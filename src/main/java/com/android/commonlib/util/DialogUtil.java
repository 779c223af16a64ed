package com.android.commonlib.util;

import android.app.Dialog;

/**
 * Shows and dismisses dialogs whose window may already be gone.
 */
public final class DialogUtil {

    public static void show(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
