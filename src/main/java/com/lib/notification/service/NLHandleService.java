package com.lib.notification.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;

/**
 * Keeps the app's notification listener connected while a feature needs it (the cleaner, game
 * mode): on each start it asks the system to bind the listener again, should it have dropped it.
 */
public class NLHandleService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, NLHandleService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, NLHandleService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(this, GameNLHandlerService.class));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
