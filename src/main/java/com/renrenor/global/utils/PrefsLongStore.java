package com.renrenor.global.utils;

import android.content.Context;

/**
 * Times and counters of the app's settings; -1 for a key never written.
 */
public final class PrefsLongStore {

    public static long getLong(Context context, String key) {
        return PrefUtils.getLong(context, key, -1L);
    }

    public static void putLong(Context context, String key, long value) {
        PrefUtils.putLong(context, key, value);
    }
}
