/*
 * Keeps a private preference file, separate from the one SharedPref uses, and provides boolean
 * read and write helpers plus the key names stored in it. Each call looks the file up through the
 * application context, so any Context a caller passes reaches the same file.
 */
package org.solrirel.litebrowser.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceProcessSharedPref {
    public static final String NAME = "service_process_sp";
    /***
     * 是否显示下载成功通知
     */
    public static final String SP_IS_SHOW_DOWNLOAD_NOTIFICATION = "sp_key_is_show_download_notification"; // 下载完成后通知
    public static final String SP_SET_CHANNEL_ID_IN_FIRE_BASE = "sp_set_channel_id_in_file_base";
    /**
     * This key string differs from SharedPref's constant of the same name and lives in a different
     * file, so the two never share a value.
     */
    public static final String SP_DOWNLOAD_HOST_FILE_TIME = "sp_download_host_file_time_new";
    public static final String SP_KEY_SETTINGS_NOTIFICATION_SEARCH_BAR = "sp_key_settings_notification_search_bar";
    public static final String SP_KEY_HAS_NEW_VERSION = "sp_key_has_new_version";
    public static final String SP_KEY_SHOW_UPDATE_TIP = "sp_key_show_update_tip";
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves with apply, which updates the in-memory copy at once and writes to disk in the
     * background, so a getBoolean right after this already returns the new value.
     */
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
}
