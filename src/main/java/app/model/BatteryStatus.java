package app.model;

import android.os.BatteryManager;

/**
 * The battery as the locker last saw it: level in percent, BatteryManager status and plug type.
 */
public class BatteryStatus {
    public int level;
    public int status;
    public int plugged;
    public Object extra;
    /** Charging time left in milliseconds; -1 while unknown. */
    public long timeLeft = -1L;

    public boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || (isFull() && plugged != 0);
    }

    public boolean isFull() {
        return status == BatteryManager.BATTERY_STATUS_FULL || level >= 100;
    }
}
