/*
 * Static helpers over one preferences file, battery_sp, opened with MODE_MULTI_PROCESS |
 * MODE_PRIVATE, which the existing comment marks as cross-process. Each helper fetches the
 * SharedPreferences again through getSharedPref, then reads it or edits one key. Plain setters use
 * apply(), which writes in the background and reports nothing, while setBooleanSync and
 * setLongSync use commit(), which writes before returning.
 */
package com.ralvovio.battery.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class BatterySharedPref {
    private static final int MODE = Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE;//跨进程的sp
    private static final String SP_NAME = "battery_sp";

    /**
     * 跨进程的sp
     */
    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(SP_NAME, MODE);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * defaultValue comes back only when the key is absent; a value stored under another type makes
     * the typed getters throw ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        final SharedPreferences pref = getSharedPref(context);
        return pref.getString(key, defaultValue);

    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns commit()'s result, false when the write did not succeed.
     */
    public static boolean setBooleanSync(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(final Context context, String key, boolean defaultValue) {
        final SharedPreferences pref = getSharedPref(context);
        return pref.getBoolean(key, defaultValue);

    }

    public static void setInt(final Context context, String key, int value) {
        final SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(final Context context, String key, int defaultValue) {
        final SharedPreferences pref = getSharedPref(context);
        return pref.getInt(key, defaultValue);
    }

    public static long getLong(final Context context, String key, long defaultValue) {
        final SharedPreferences pref = getSharedPref(context);
        return pref.getLong(key, defaultValue);
    }

    public static void setLong(final Context context, String key, long value) {
        final SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Commits synchronously like setBooleanSync but discards the success flag.
     */
    public static void setLongSync(final Context context, String key, long value) {
        final SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void remove(Context context, String key) {
        final SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * SharedPreferences does not hold listeners strongly, so the caller must keep its own
     * reference for callbacks to keep arriving.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPref(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPref(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean contains(Context context, String key) {
        final SharedPreferences preferences = getSharedPref(context);
        return preferences.contains(key);
    }

    /**
     * The returned editor changes nothing until the caller calls apply() or commit() on it.
     */
    public static SharedPreferences.Editor getsharedPreferencesEditor(Context context) {
        return getSharedPref(context).edit();
    }

    /**
     * Keys for the discharging case and the AC, USB and wireless charging cases; this class
     * defines them but reads or writes none of them.
     */
    public static final String SP_KEY_DISCHARGING_PREDICT_RECORD_FULL = "sp_key_discharging_predict_record_full";
    public static final String  SP_KEY_AC_CHARGING_PREDICT_RECORD_FULL = "sp_key_ac_charging_predict_record_full";
    public static final String   SP_KEY_USB_CHARGING_PREDICT_RECORD_FULL = "sp_key_usb_charging_predict_record_full";
    public static final String  SP_KEY_WIRELESS_CHARGING_PREDICT_RECORD_FULL = "sp_key_wireless_charging_predict_record_full";

}
