/*
 * Stores the context and options read by StarkConfigUtils, records the first-run time for the
 * new-user window, and gates ad display by location using StarkConfigProp.
 */
package org.galvalor.config;

import android.content.Context;
import android.content.SharedPreferences;

public class StarkRemoteConfig {

    public static final String TAG = "StarkRemoteConfig";

    public static final boolean DEBUG = false;

    public static Context sContext;
    public static ConfigOptions sConfigOptions;

    /**
     * This must run before isNewUserStrategy can return true. Only the first run stores an init
     * time; later calls keep the recorded time.
     */
    public static void init(Context context, ConfigOptions options) {
        sContext = context;
        sConfigOptions = options;

        long initTime = NewUserPrefs.getLong(context, "pref_newuser_init_time");
        if (initTime == 0) {
            // This writes the same file and key that NewUserPrefs reads; apply() saves
            // asynchronously.
            SharedPreferences.Editor editor = context.getSharedPreferences("starkconfig_prefs", Context.MODE_PRIVATE).edit();
            long time = System.currentTimeMillis();
            editor.putLong("pref_newuser_init_time", time);
            editor.apply();
        }
    }

    /**
     * Returns false only when the one-tap switch is on and the location equals the configured
     * region ignoring case (for example "cn" against "CN"); a null location returns true.
     */
    public static boolean adGeneralControlEnable(Context context, String location) {
        // 一次性1tap，判断地区和当前地区是否相同，相同不播
        if (StarkConfigProp.getInstance(context).isOneTapWithoutAdEnable()
                && (StarkConfigProp.getInstance(context).oneTapWithoutAdLocationStrategy()).equalsIgnoreCase(location)) {
            return false;
        }
        return true;
    }

}
