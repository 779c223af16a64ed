package com.lib.notification.service;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lib.notification.NotificationHelper;
import com.lib.notification.utils.NotificationUtils;

/**
 * The app's notification listener. While game mode is on and blocking is set to the game mode,
 * each clearable notification of another app is taken down and kept for the summary after the
 * game.
 */
public class GameNLHandlerService extends NotificationListenerService {
    private static volatile boolean gameMode;

    public static void start(Context context) {
        gameMode = true;
    }

    public static void stop(Context context) {
        gameMode = false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!gameMode || sbn == null || !NotificationHelper.isGameBlocking(this)) {
            return;
        }
        if (getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification != null ? notification.extras : null;
        NotificationUtils.addBlocked(new NotificationUtils.BlockedNotification(sbn.getPackageName(),
                extras != null ? extras.getCharSequence(Notification.EXTRA_TITLE) : null,
                extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null,
                sbn.getPostTime()));
        cancelNotification(sbn.getKey());
    }
}
