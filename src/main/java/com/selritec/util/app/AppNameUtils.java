package com.selritec.util.app;

import android.content.Context;

import com.renrenor.global.utils.PackageUtils;

/**
 * An app's label as the launcher shows it.
 */
public final class AppNameUtils {

    public static String getAppName(Context context, String packageName) {
        return PackageUtils.getAppName(context, packageName);
    }
}
