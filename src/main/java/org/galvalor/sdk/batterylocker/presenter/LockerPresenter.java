package org.galvalor.sdk.batterylocker.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.galvalor.sdk.batterylocker.config.BatteryCondUtils;

/**
 * The battery locker's presenter: its receiver feeds the battery broadcasts to BatteryCondUtils.
 * The application unregisters it when it terminates.
 */
public final class LockerPresenter {
    private static LockerPresenter instance;

    public final Context context;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryCondUtils.update(intent);
        }
    };

    private LockerPresenter(Context context) {
        this.context = context;
    }

    public static synchronized LockerPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new LockerPresenter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
