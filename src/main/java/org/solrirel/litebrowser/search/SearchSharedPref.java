/*
 * Static accessors over one shared preference file, browser_default, opened in multi-process mode
 * on every call, plus key names that other code stores there. Getters return the caller's default
 * when a key is absent. Setters and remove write through apply(): it updates the in-memory values
 * at once, persists to disk in the background and reports no failure.
 */
package org.solrirel.litebrowser.search;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchSharedPref {
	/**
	 * Key names used with these accessors elsewhere; nothing in this class reads them itself.
	 */
	public static final String SP_KEY_SEARCH_SUC_SE_TIME = "sp_key_search_suc_se_time";
	public static final String SP_KEY_SEARCH_FAIL_SE_TIME = "sp_key_search_fail_se_time";
	public static final String SP_KEY_SEARCH_SUC_HW_TIME = "sp_key_search_suc_hw_time";
	public static final String SP_KEY_SEARCH_FAIL_HW_TIME = "sp_key_search_fail_hw_time";
	public static final String SP_KEY_HOME_NAVIGATION_SUC_TIME = "sp_key_new_home_navigation_suc_time_new";
	public static final String SP_KEY_HOME_NAVIGATION_FAIL_TIME = "sp_key_new_home_navigation_fail_time_new";
	
	public static final String KEY_SEARCH_ENGINE_KEY_NEW = "key_search_engine_key_new";
	
	public static void setString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences("browser_default",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * The third argument is the default returned for a missing key. A key stored with another type
	 * makes the getter throw ClassCastException.
	 */
	public static String getString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("browser_default",
				Context.MODE_MULTI_PROCESS);
		return sp.getString(key, value);
	}
	
	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("browser_default", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("browser_default", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(key, defaultValue);
	}
	
	public static void setInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("browser_default", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("browser_default", Context.MODE_MULTI_PROCESS);
		return sp.getInt(key, defaultValue);
	}
	
	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("browser_default",
				Context.MODE_MULTI_PROCESS);
		return sp.getLong(key, defaultValue);
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences("browser_default",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * After removal, every getter for this key returns the default it is given.
	 */
	public static void remove(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences("browser_default",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.apply();
	}

}
