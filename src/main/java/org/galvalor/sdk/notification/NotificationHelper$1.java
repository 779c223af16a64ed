package org.galvalor.sdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.Callable;

/**
 * Starts the battery locker's notification helper off the main thread: creates its channel (Android
 * 8 on) and marks the helper started.
 */
public final class NotificationHelper$1 implements Callable<Object> {
    final Context context;

    public NotificationHelper$1(Context context) {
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
