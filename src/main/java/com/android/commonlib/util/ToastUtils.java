package com.android.commonlib.util;

import android.widget.Toast;

/**
 * Shows one toast at a time: a new one cancels the one still showing.
 */
public final class ToastUtils {
    private static Toast current;

    public static void show(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }
}
