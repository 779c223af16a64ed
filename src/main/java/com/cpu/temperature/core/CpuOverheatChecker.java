package com.cpu.temperature.core;

import android.content.Context;

/**
 * 1 when the CPU is overheated (45 degrees Celsius or more), 0 otherwise.
 */
public final class CpuOverheatChecker {
    static final float OVERHEAT_CELSIUS = 45f;

    public static int getOverheatLevel(Context context, float temperature) {
        return temperature >= OVERHEAT_CELSIUS ? 1 : 0;
    }
}
