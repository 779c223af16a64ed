package com.cpu.temperature.core;

import android.content.Context;

import java.io.File;

/**
 * Finds the thermal zone that reports the CPU temperature.
 */
public final class CpuTempSensorFactory {
    static File thermalDir = new File("/sys/class/thermal");

    /** A sensor of the first thermal zone; throws when the device has none. */
    public static CpuTempSensor create(Context context) {
        File[] zones = thermalDir.listFiles();
        if (zones != null) {
            java.util.Arrays.sort(zones);
            for (File zone : zones) {
                File temp = new File(zone, "temp");
                if (zone.getName().startsWith("thermal_zone") && temp.canRead()) {
                    return new CpuTempSensor(temp);
                }
            }
        }
        throw new IllegalStateException("no thermal zone");
    }
}
