package com.turbo.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The install state of a package at this start: a first start after install, a start after an
 * update, or neither. init compares the version code with the one stored at the last start.
 */
public final class PackageStateUtils {
    public static boolean firstStart;
    public static boolean upgraded;

    public static void init(Context context, String packageName) {
        int versionCode;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("package_state", Context.MODE_PRIVATE);
        int lastCode = prefs.getInt(packageName, -1);
        firstStart = lastCode == -1;
        upgraded = lastCode != -1 && lastCode < versionCode;
        if (lastCode != versionCode) {
            prefs.edit().putInt(packageName, versionCode).apply();
        }
    }
}
