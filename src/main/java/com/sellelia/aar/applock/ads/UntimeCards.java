package com.sellelia.aar.applock.ads;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The ad managers' load and show times and counts, in "applock_ads".
 */
final class UntimeCards {
    private static final String FILE = "applock_ads";

    static long getLong(Context context, String key) {
        return SharedPref.getLong(context, FILE, key, 0L);
    }

    static int getInt(Context context, String key) {
        return SharedPref.getInt(context, FILE, key, 0);
    }

    static void putLong(Context context, String key, long value) {
        SharedPref.setLongVal(context, FILE, key, value);
    }

    static void putInt(Context context, String key, int value) {
        SharedPref.setIntVal(context, FILE, key, value);
    }
}
