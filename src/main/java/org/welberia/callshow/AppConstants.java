package org.welberia.callshow;

import android.content.Context;

import org.welberia.callshow.module.CallShowPrefs;

/**
 * The call-show switch and its "set once" flag, kept in the module's prefs; activityClass is the
 * screen a card click opens.
 */
public final class AppConstants {
    public static Class activityClass;

    public static void setCallShowEnabled(Context context, boolean enabled) {
        CallShowPrefs.putBoolean(context, "ap_key_call_show_enable", enabled);
    }

    public static boolean isCallShowEnabled(Context context) {
        return CallShowPrefs.getBoolean(context, "ap_key_call_show_enable", true);
    }

    public static void setCallShowFlag(Context context, boolean set) {
        CallShowPrefs.putBoolean(context, "ap_key_call_show_flag", set);
    }

    public static boolean isCallShowFlagSet(Context context) {
        return CallShowPrefs.getBoolean(context, "ap_key_call_show_flag", false);
    }
}
