package org.galvalor.sdk.batterylocker.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.galvalor.sdk.batterylocker.presenter.LockerPresenter;

/**
 * The battery condition the locker shows: level (percent) and whether a charger is in. init reads
 * the current state and registers the locker presenter's receiver, which keeps it up to date.
 */
public final class BatteryCondUtils {
    public static int level = -1;
    public static boolean charging;

    public static void init(Context context) {
        LockerPresenter presenter = LockerPresenter.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The battery broadcast is sticky: the current state comes back at once.
        update(presenter.context.registerReceiver(presenter.receiver, filter));
    }

    public static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            charging = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            charging = false;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
            charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
    }
}
