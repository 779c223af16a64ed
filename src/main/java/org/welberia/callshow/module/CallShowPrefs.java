package org.welberia.callshow.module;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The module's values in the "call_show_shared_prefs" file; getters give 0 or 0L for an unset key.
 */
public final class CallShowPrefs {
    private static final String NAME = "call_show_shared_prefs";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPref.setBooleanVal(context, NAME, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return SharedPref.getBoolean(context, NAME, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPref.setIntVal(context, NAME, key, value);
    }

    public static int getInt(Context context, String key) {
        return SharedPref.getInt(context, NAME, key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPref.setLongVal(context, NAME, key, value);
    }

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(context, NAME, key, 0L);
    }
}
