/*
 * Persists simple key-value settings for the search protocol library in one SharedPreferences
 * store, with typed get and set helpers plus remove and contains. Each call opens the store again
 * from the Context it is given, so callers need no setup and keep no handle between calls. Each
 * write goes through an editor that is committed before the method returns, so a later read in the
 * same process sees the new value. Because the methods are static and synchronized, they all lock
 * on the class object, so all ten accessors exclude one another.
 */
package org.solrirel.searchprotocol.lib.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor opens the same "search_protocol_default" file with MODE_MULTI_PROCESS, so all
 * keys here share one store. Such an open may reload the file on a loader thread and drop a value
 * that another thread is committing, so the accessors take turns. Read a key with the same type it
 * was written with; SharedPreferences getters throw ClassCastException on a type mismatch.
 */
public class SearchProtocolSharedPref {

    /**
     * The key constants are names only. Every accessor takes any key string, so these give callers
     * shared names but do not limit what can be stored.
     */
    public static final String SP_UPDATE_FLAG = "search_hotword_update_flag";

    public static final String SP_KEY_APP_VERSION = "sp_key_app_version";
    public static final String SP_KEY_SE_REQUEST_FAIL_TIME = "sp_key_se_request_fail_time";
    public static final String SP_KEY_SE_REQUEST_SUC_TIME = "sp_key_se_request_suc_time";
    public static final String SP_KEY_TS_REQUEST_FAIL_TIME = "sp_key_ts_request_fail_time";
    public static final String SP_KEY_TS_REQUEST_SUC_TIME = "sp_key_ts_request_suc_time";
    public static final String SP_KEY_TOP_RANK_REQUEST_TIME = "sp_key_top_rank_request_time";
    public static final String SP_KEY_TOP_RANK_CACHE_SAVE_TIME = "sp_key_top_rank_cache_save_time";
    public static final String SP_KEY_HW_RTIME = "sp_key_hw_rtime";
    public static final String SP_KEY_HW_REQUEST_TIME = "sp_key_hw_request_time";
    public static final String SP_KEY_HW_TARGET_OFFSET = "sp_key_hw_target_offset";
    public static final String SP_KEY_HW_DEFAULT_OFFSET = "sp_key_hw_default_offset";

    /**
     * commit blocks the calling thread until the file is written. Passing a null value removes the
     * key, as putString with null does.
     */
    public static synchronized void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent, so a null default yields null for a missing
     * key.
     */
    public static synchronized String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        return sp.getString(key, defaultValue);
    }

    public static synchronized void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defaultValue);
    }

    public static synchronized void setInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static synchronized int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        return sp.getInt(key, defaultValue);
    }

    public static synchronized long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        return sp.getLong(key, defaultValue);
    }

    public static synchronized void setLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removing a key that is not present leaves the store unchanged. Afterwards contains returns
     * false and each getter returns its default.
     */
    public static synchronized void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Reports only whether the key is present, whatever type is stored, so it can tell a stored
     * value that equals the default from a missing key.
     */
    public static synchronized boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
        return sp.contains(key);
    }
}
