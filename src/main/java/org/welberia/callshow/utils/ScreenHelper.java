package org.welberia.callshow.utils;

import android.content.Context;
import android.os.PowerManager;

public final class ScreenHelper {
    /**
     * Turns the screen on for a few seconds.
     */
    @SuppressWarnings("deprecation")
    public static void lightUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isInteractive()) {
            return;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "callshow:screen");
        lock.acquire(5000L);
    }
}
