package app.listener;

import android.content.Intent;

/**
 * What ChargeMonitor reports: the screen going on or off and each battery change (level in
 * percent, BatteryManager status).
 */
public interface BatteryEventListener {
    void onScreenOn();

    void onScreenOff();

    void onBatteryChanged(Intent batteryIntent, int level, int status);
}
