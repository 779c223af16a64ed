package com.lormetor.uninstall.d;

import android.content.Context;
import android.support.annotation.NonNull;

import org.bridevo.sharedpref.SharedPref;

/**
 * 设置Uninstall标志位
 */

public final class UninstallPrefs {

    /**
     * The key is the decimal hashCode of the package name in "uninstall_clean_prefs". Names that
     * share a hash share one flag.
     */
    public static boolean getFlag(@NonNull Context context, @NonNull String packageName, boolean defaultVal) {
        return SharedPref.getBoolean(context, "uninstall_clean_prefs", String.valueOf(packageName.hashCode()), defaultVal);
    }

    public static void setFlag(@NonNull Context context, @NonNull String packageName, boolean isUninstall) {
        SharedPref.setBooleanVal(context, "uninstall_clean_prefs", String.valueOf(packageName.hashCode()), isUninstall);
    }
}
