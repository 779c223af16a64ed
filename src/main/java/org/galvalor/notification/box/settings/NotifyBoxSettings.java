package org.galvalor.notification.box.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification box's own switch, which the user sets in its settings (prefs "notify_box",
 * key "enabled", off until set).
 */
public final class NotifyBoxSettings {
    static final String PREF_NAME = "notify_box";
    private static NotifyBoxSettings instance;

    private final SharedPreferences prefs;

    private NotifyBoxSettings(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static synchronized NotifyBoxSettings getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyBoxSettings(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }
}
