package org.solrirel.litebrowser.utils;

import android.widget.Toast;

public class ToastUtils {

    /**
     * A failure to show the toast is swallowed.
     */
    public static void showToast(Toast toast) {
        try {
            toast.show();
        } catch (Exception e) {
        }
    }
}
