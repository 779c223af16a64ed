package org.obvabex.common.utils;

import android.content.Context;

/**
 * 同 {@link PackageUtil}
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return PackageUtil.isInstalled(context, packageName);
    }
}
