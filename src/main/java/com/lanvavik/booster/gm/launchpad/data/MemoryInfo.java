package com.lanvavik.booster.gm.launchpad.data;

import com.sword.taskmanager.util.BoostUtils;

/**
 * The device's memory.
 */
public final class MemoryInfo {

    private MemoryInfo() {
    }

    /** Total memory in kB (0 when unknown). */
    public static long getTotalMemory() {
        return Math.max(0, BoostUtils.getTotalMemoryKb());
    }
}
