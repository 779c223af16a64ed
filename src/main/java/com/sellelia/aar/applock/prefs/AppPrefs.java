/*
 * Each accessor reads or writes one key in the same preference file and names that file on every
 * call, so nothing is cached here. Strings, ints and longs are written straight through
 * SharedPref, while booleans go through SetPrefs.saveBoolean.
 */
package com.sellelia.aar.applock.prefs;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * Typed accessors for the "applock_default" preference file, backed by
 * {@link SharedPref}.
 */
public abstract class AppPrefs {

    public static void putString(Context context, String key, String value) {
        SharedPref.setStringVal(context, "applock_default", key, value);
    }

    public static String getString(Context context, String key, String defaultVal) {
        return SharedPref.getString(context, "applock_default", key, defaultVal);
    }

    public static void putInt(Context context, String key, Integer value) {
        SharedPref.setIntVal(context, "applock_default", key, value);
    }

    public static int getInt(Context context, String key, int defaultVal) {
        return SharedPref.getInt(context, "applock_default", key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // SetPrefs takes the key before the file name, the reverse of SharedPref's argument order.
        SetPrefs.saveBoolean(context, key, "applock_default", value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return SharedPref.getBoolean(context, "applock_default", key, defaultVal);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPref.setLongVal(context, "applock_default", key, value);
    }
}
