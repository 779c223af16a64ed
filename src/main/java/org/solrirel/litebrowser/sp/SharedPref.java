/*
 * Defines the key names for the browser's main preference file and typed get, set and remove
 * helpers over it. Each helper opens the same named file through the application context with the
 * multi-process flag, so a lookup rechecks the file when another process has changed it. Setters
 * save with apply and return before the disk write finishes. remove saves with commit, which
 * finishes writing before it returns. Getters return the caller's default when a key is absent.
 */
package org.solrirel.litebrowser.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    public static final String NAME = "lite_default";

    public static final String SP_KEY_DATA_SELECTED_CACHE = "sp_key_data_selected_cache";
    public static final String SP_KEY_DATA_SELECTED_COOKIES = "sp_key_data_selected_cookies";
    public static final String SP_KEY_DATA_SELECTED_HISTORY = "sp_key_data_selected_history";
    public static final String SP_KEY_DATA_SELECTED_LOCATION = "sp_key_data_selected_location";
    public static final String SP_KEY_DATA_SELECTED_PASSWORD = "sp_key_data_selected_password";
    public static final String SP_KEY_DATA_SELECTED_TABLE_DATA = "sp_key_data_selected_table_data";

    public static final String SP_KEY_DOWNLOAD_FILE_PATH = "sp_key_download_file_path";
    public static final String SP_KEY_DOWNLOAD_RELATIVE_PATH = "sp_key_download_relative_path";
    public static final String SP_IS_AD_BLOCK_ENABLE = "sp_is_ad_block_enable";
    public static final String SP_IS_TOAST_WHEN_BLOCKED = "sp_is_toast_when_blocked";
    /**
     * Stored as a long, because SharedPrefInstance reads it with getLong and writes it with
     * setLong. SharedPreferences keeps each value's type, so reading this key with getInt would
     * throw ClassCastException.
     */
    public static final String SP_AD_BLOCKED_COUNT = "sp_ad_blocked_count";
    public static final String SP_ADBLOCK_HOST_FILE_VERSION_CODE = "sp_ad_blocked_host_file_version";
    /**
     * Same constant name as in ServiceProcessSharedPref but a different string in a different
     * file, so the two values are independent.
     */
    public static final String SP_DOWNLOAD_HOST_FILE_TIME = "sp_ad_download_host_file_time";
    public static final String SP_KEY_IS_FIRST_OPEN_APP = "sp_key_is_first_open_app";
    public static final String SP_KEY_APP_INSTALL_DAYS = "sp_key_app_install_days";
    /**
     * Stored as a string. SharedPrefInstance reads it with getString and defaults it to "0", so
     * writing a long here would make that read throw ClassCastException.
     */
    public static final String SP_LAST_APP_OPEN_TIME = "sp_last_app_open_time";
    public static final String SP_KEY_LAST_UPDATE_TIME = "sp_key_last_update_time";
    public static final String SP_KEY_MODE_NO_PICTURE = "sp_key_mode_no_picture";
    public static final String SP_KEY_MODE_SPEED = "sp_key_mode_speed";
    public static final String SP_KEY_ENABLE_FLOAT_WINDOW = "sp_key_enable_float_window";
    public static final String SP_KEY_NIGHT_MODE = "sp_key_night_mode";
    public static final String SP_PRIVACY_IS_OPEN = "sp_privacy_is_open";
    public static final String SP_KEY_SHOW_MOST_VISIT = "sp_key_show_most_visit";
    public static final String SP_KEY_SHOW_POPULAR_SEARCH = "sp_key_show_popular_search";
    /**
     * Holds the MD5 of the pattern as SharedPrefInstance writes it, or an empty string once the
     * pattern is cleared.
     */
    public static final String SP_KEY_SAVED_PATTER = "sp_key_saved_pattern";
    public static final String SP_KEY_START_DOWNLOAD = "sp_key_start_download";
    public static final String SP_KEY_EDIT_DOWNLOAD_FILE_NAME_TEMP = "sp_edit_download_file_name_temp";
    /**
     * Stored as an int. When it is absent, SharedPrefInstance falls back to a dimension resource,
     * so this key only holds a value after something saves a height.
     */
    public static final String SP_KEY_STATUS_BAR_HEIGHT = "sp_key_status_bar_height";
    public static final String SP_KEY_SAVED_PRIVACY_ANSWER = "sp_key_saved_privacy_answer";
    public static final String SP_KEY_IS_DOWNLOAD_PATH_EXTERNAL = "sp_key_is_download_path_external";
    public static final String SP_KEY_IS_CLEAR_CACHE = "sp_key_is_clear_cache";
    public static final String SP_KEY_DOWNLOAD_TITLE_BAR = "sp_key_download_title_bar";

    public static final String SP_IS_FIRST_USE_PASSWORD = "sp_is_first_use_password";
    public static final String SP_KEY_SUPPORT_INPUT_SUGGESTION = "sp_key_support_input_suggestion";
    public static final String SP_KEY_SHOULD_CLEAN_TRACES_SHOW = "sp_key_should_clean_traces_show";
    public static final String SP_KEY_SHOULD_LOCK_STATE = "sp_key_should_lock_state";
    public static final String SP_KEY_EVER_CREATED_SHORTCUT = "sp_key_ever_created_shortcut";
    public static final String SP_KEY_EVER_CREATED_SAFE_BROWSING_SHORTCUT =  "sp_key_ever_created_safe_browsing_shortcut";

    public static final String SP_KEY_IS_FIRST_OPEN_PRIVACY = "sp_key_is_first_open_privacy";
    public static final String SP_KEY_FULLSCREEN_MODE = "sp_key_fullscreen_mode";
    public static final String SP_KEY_GO_TO_WEBSITE = "sp_key_go_to_website";

    /**
     * MODE_PRIVATE keeps the file to this app, and MODE_MULTI_PROCESS asks for a reload check on
     * each lookup. The handle is fetched again on every call rather than cached in a field.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is missing. A key that holds a non-string value makes
     * getString throw ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Values written here must be read back with getInt. A getLong on an int entry throws
     * ClassCastException even though the number would fit.
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Returns defaultValue only when the key is absent. A stored value of 0 comes back as 0, not
     * as the default.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();

    }

    /**
     * Unlike the setters, this saves with commit, so the key is gone from disk when the call
     * returns. The boolean result of commit is dropped.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
