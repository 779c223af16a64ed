package org.welberia.appexit.prefs;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * All values live in the "app_exit_shared_prefs" file. Getters return false, 0 or 0L when a key
 * was never written.
 */
public final class AppExitPrefs {
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPref.setBooleanVal(context, "app_exit_shared_prefs", key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return SharedPref.getBoolean(context, "app_exit_shared_prefs", key, false);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPref.setIntVal(context, "app_exit_shared_prefs", key, value);
    }

    public static int getInt(Context context, String key) {
        return SharedPref.getInt(context, "app_exit_shared_prefs", key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLongVal(context, "app_exit_shared_prefs", key, value);
    }

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(context, "app_exit_shared_prefs", key, 0L);
    }
}
