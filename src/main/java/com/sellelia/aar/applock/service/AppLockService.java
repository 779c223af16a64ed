package com.sellelia.aar.applock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.AppLockMonitor;
import com.sellelia.aar.applock.AppLockRegistry;
import com.sellelia.aar.applock.prefs.LockStore;

/**
 * Keeps the app lock running: its monitor watches the app in front, and the screen going off
 * locks every app again and closes the app lock's own screens.
 */
public class AppLockService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockStore.resetRelock(context);
            LockStore.clearTempUnlocked();
            AppLockManager.getInstance().finishAll();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppLockRegistry.getMonitor() == null) {
            AppLockRegistry.register(new AppLockMonitor(getApplicationContext()));
        }
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
