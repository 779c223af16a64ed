package com.libscene.userscene.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;

import com.libscene.userscene.UserSceneManager;

/**
 * Watches the user scenes that only a runtime receiver sees (screen on and off, unlock, charger
 * in and out) and hands each to UserSceneManager under its scene name, with the time and, for the
 * charger, the battery level. Each start asks the host to refresh.
 */
public class SceneService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String scene = sceneOf(intent.getAction());
            if (scene == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putLong("time", System.currentTimeMillis());
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                    || Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    extra.putInt("level", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
                }
            }
            UserSceneManager.getInstance().dispatchScene(scene, extra);
        }
    };

    static String sceneOf(String action) {
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            return "screen_on";
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            return "screen_off";
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            return "user_present";
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            return "power_connected";
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            return "power_disconnected";
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserSceneManager.getInstance().dispatchRefresh();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception ignore) {}
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
