package org.welberia.back.surprise.module;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The back-press interstitial's state in the "back_surprise_shared_prefs" file; getters give
 * false, 0 or 0L for an unset key.
 */
public final class SurprisePrefHelper {
    private static final String NAME = "back_surprise_shared_prefs";

    public static boolean getBoolean(Context context, String key) {
        return SharedPref.getBoolean(context, NAME, key, false);
    }

    public static int getInt(Context context, String key) {
        return SharedPref.getInt(context, NAME, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPref.setIntVal(context, NAME, key, value);
    }

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(context, NAME, key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLongVal(context, NAME, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        setLong(context, key, value);
    }
}
