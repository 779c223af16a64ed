package com.lib.notification;

import android.content.Context;

/**
 * The blocking mode of the notification listener: {@link #MODE_NORMAL} lets every notification
 * through, {@link #MODE_GAME} (while a game is in front) holds back those of other apps.
 */
public final class NotificationHelper {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_GAME = 2;

    private static final String PREFS = "notification_helper";
    private static final String KEY_BLOCKING = "blocking_mode";

    private NotificationHelper() {
    }

    public static void setBlocking(Context context, int mode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_BLOCKING, mode).apply();
    }

    public static boolean isGameBlocking(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_BLOCKING, MODE_NORMAL) == MODE_GAME;
    }
}
