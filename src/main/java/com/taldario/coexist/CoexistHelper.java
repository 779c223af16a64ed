package com.taldario.coexist;

import android.content.Context;
import android.content.Intent;

import com.taldario.battery.ChargingCoreService;

/**
 * What the locker does when another app holds the lock screen (handleBlocked) or when it is turned
 * off (release).
 */
public final class CoexistHelper {

    public static void handleBlocked(Context context) {
        if (ChargingCoreService.running) {
            context.stopService(new Intent(context, ChargingCoreService.class));
        }
    }

    public static void release(Context context) {
        CoexistManager.reset(context);
    }
}
