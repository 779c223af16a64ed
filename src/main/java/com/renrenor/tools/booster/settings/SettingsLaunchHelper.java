package com.renrenor.tools.booster.settings;

import android.content.Context;

import com.renrenor.global.utils.PrefUtils;

/**
 * Notes when the app sent the user to the system settings, so that coming back is known as a
 * return from there.
 */
public final class SettingsLaunchHelper {

    public static void prepareForSettings(Context context) {
        PrefUtils.putLong(context, "sp_key_settings_launch_time", System.currentTimeMillis());
    }
}
