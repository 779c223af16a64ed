/*
 * Reads the calling app's version name from PackageManager, returning an empty string when the
 * package is not found or any exception occurs.
 */
package com.velraria.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.obvabex.common.utils.PackageUtil;

public final class AppVersionUtil extends PackageUtil {

    public static String getAppVersion(Context context){
        try {
            return getVersionName(context, context.getPackageName());
        } catch (Exception e){}
        return "";
    }

    private static String getVersionName(Context context, String pkg){
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 request only the basic package info, which is enough for versionName.
            return pm.getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        } catch (Exception e){}

        return "";

    }

}
