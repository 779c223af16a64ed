package com.taldario.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldario.battery.BatterySettings;
import com.taldario.locker.LockerManager;

/**
 * Screen receiver of the first-use guide: LockerManager.registerScreenReceiver registers it, and
 * each time the screen comes on while the charging locker is off it offers the guide
 * (LockerManager.showGuide keeps the count of shows).
 */
public final class NotificationGuide {

    private static NotificationGuide instance;

    public Context context;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())
                    && !BatterySettings.isEnabled(context)) {
                LockerManager.showGuide(context, 1);
            }
        }
    };

    private NotificationGuide(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized NotificationGuide getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationGuide(context);
        }
        return instance;
    }
}
