package org.obvabex.common.utils;

import android.content.Context;

public final class GPUtil {

    /** Whether this app may install packages from outside a store. */
    public static boolean canInstallNonMarketApp(Context context) {
        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Exception e) {
            return false;
        }
    }
}
