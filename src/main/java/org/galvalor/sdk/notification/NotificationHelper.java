package org.galvalor.sdk.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The battery locker's notifications. The application creates the helper and starts it in the
 * background (NotificationHelper$1), which sets up its notification channel.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "battery_locker";
    public static NotificationHelper instance;
    public static volatile boolean started;

    public final Context context;
    public final NotificationManager manager;

    private NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper create(Context context) {
        return new NotificationHelper(context);
    }
}
