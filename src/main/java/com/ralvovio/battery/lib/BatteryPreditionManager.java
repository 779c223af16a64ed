package com.ralvovio.battery.lib;

import android.content.Context;

/**
 * Estimates battery times from the device state when no recorded history is available: the
 * discharge time from the power drawn by the parts that are on, and the charging time from the
 * level still to charge and the battery temperature.
 */
public final class BatteryPreditionManager {

    private static final long HOUR_MS = 60 * 60 * 1000L;

    /** Percent per hour drawn by an idle phone and by each part when on. */
    private static final float IDLE_DRAIN = 1.0f;
    private static final float SCREEN_DRAIN_PER_LEVEL = 8.0f / 255;
    private static final float MOBILE_DATA_DRAIN = 1.5f;
    private static final float CAMERA_DRAIN = 10.0f;
    private static final float AUDIO_DRAIN = 2.0f;
    private static final float BLUETOOTH_DRAIN = 0.5f;
    private static final float WIFI_DRAIN = 1.0f;
    private static final float FLASH_DRAIN = 6.0f;
    private static final float GPS_DRAIN = 4.0f;

    /** Minutes to charge one percent at a normal temperature. */
    private static final float CHARGE_MINUTES_PER_PERCENT = 1.2f;

    public BatteryPreditionManager(Context context) {
    }

    /**
     * Milliseconds until the battery drains from level to 0 with the given parts on; screenLevel
     * is the screen brightness, 0 to 255.
     */
    public long getDischargeTime(int level, boolean mobileDataOn, boolean cameraOn, boolean audioOn,
                                 boolean bluetoothOn, boolean wifiOn, int screenLevel, boolean flashOn,
                                 boolean gpsOn) {
        if (level <= 0) {
            return 0;
        }
        float drain = IDLE_DRAIN + Math.max(0, Math.min(255, screenLevel)) * SCREEN_DRAIN_PER_LEVEL;
        if (mobileDataOn) {
            drain += MOBILE_DATA_DRAIN;
        }
        if (cameraOn) {
            drain += CAMERA_DRAIN;
        }
        if (audioOn) {
            drain += AUDIO_DRAIN;
        }
        if (bluetoothOn) {
            drain += BLUETOOTH_DRAIN;
        }
        if (wifiOn) {
            drain += WIFI_DRAIN;
        }
        if (flashOn) {
            drain += FLASH_DRAIN;
        }
        if (gpsOn) {
            drain += GPS_DRAIN;
        }
        return (long) (Math.min(level, 100) / drain * HOUR_MS);
    }

    /**
     * Milliseconds until the battery is full from level; temp is in tenths of a degree Celsius,
     * as the battery broadcast gives it. Above 40 degrees the phone charges more slowly; a full
     * battery needs no time.
     */
    public long getChargingTime(int level, int temp) {
        if (level >= 100) {
            return 0;
        }
        float minutes = (100 - Math.max(0, level)) * CHARGE_MINUTES_PER_PERCENT;
        if (temp > 400) {
            minutes *= 1.5f;
        }
        return (long) (minutes * 60 * 1000L);
    }
}
