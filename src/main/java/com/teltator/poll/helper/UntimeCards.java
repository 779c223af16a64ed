package com.teltator.poll.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads and writes a system setting for SettingPoller: a key is available once the system holds
 * it, and applying needs the app's right to write settings.
 */
public final class UntimeCards {

    public static boolean isAvailable(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key) != null;
    }

    public static boolean apply(Context context, String key, String value) {
        try {
            return Settings.System.putString(context.getContentResolver(), key, value);
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
