package com.renrenor.tools.booster.helper;

import com.sword.taskmanager.util.BoostUtils;

/**
 * The device's memory, in KB.
 */
public final class MemoryInfo {

    public static long getTotalMemoryKb() {
        return BoostUtils.getTotalMemoryKb();
    }
}
