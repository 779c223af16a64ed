package com.sellelia.aar.applock.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

public final class Messages {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog whose window is already gone throws on dismiss; that is ignored.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
