package org.lormetor.notify.clean.utils;

import android.content.Context;

/**
 * A boost protects memory for a while: right after one, another boost finds nothing to free, so
 * neither a scan nor a boost notification is worth it.
 */
public final class BoostProtectUtils {

    static final long PROTECT_MS = 5 * 60 * 1000L;
    private static final String KEY = "sp_key_last_boost_time";

    public static boolean isProtectExpired(Context context) {
        long elapsed = System.currentTimeMillis() - BoostTimePrefs.getLong(context, KEY);
        return elapsed < 0 || elapsed > PROTECT_MS;
    }

    public static boolean shouldNotify(Context context) {
        return isProtectExpired(context);
    }

    public static void saveBoostTime(Context context) {
        BoostTimePrefs.setLong(context, KEY, System.currentTimeMillis());
    }
}
