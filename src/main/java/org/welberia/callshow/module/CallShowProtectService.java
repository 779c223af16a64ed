package org.welberia.callshow.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the call-show process alive while it runs; CallShowHelper stops it.
 */
public final class CallShowProtectService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
