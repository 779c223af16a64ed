package com.turbo.global.utils;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The app's global settings, kept in the cross-process preference store (org.bridevo SharedPref)
 * under "global_pref", so every process reads the same values.
 */
public final class SharedPrefUtils {
    static final String PREF_NAME = "global_pref";

    public static int getInt(Context context, String key, int defValue) {
        return SharedPref.getInt(context, PREF_NAME, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPref.setIntVal(context, PREF_NAME, key, value);
    }
}
