package org.galvalor.sdk.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.app.NotificationChannel;
import android.os.Build;
import java.util.concurrent.Callable;

/**
 * The battery locker's notifications. The application creates the helper and starts it in the
 * background (StartTask), which sets up its notification channel.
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

    /**
     * Starts the battery locker's notification helper off the main thread: creates its channel (Android
     * 8 on) and marks the helper started.
     */
    public static final class StartTask implements Callable<Object> {
        final Context context;

        public StartTask(Context context) {
            this.context = context;
        }

        @Override
        public Object call() {
            NotificationHelper helper = NotificationHelper.instance;
            if (helper == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && helper.manager != null) {
                helper.manager.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID,
                        context.getPackageName(), NotificationManager.IMPORTANCE_LOW));
            }
            NotificationHelper.started = true;
            return null;
        }
    }
}
