package com.lanvavik.booster.gm;

import android.content.Context;

import com.sword.taskmanager.processclear.RunningProcessChecker;
import com.sword.taskmanager.util.BoostUtils;

/**
 * Frees memory for a game: stops the background processes of other apps (the app's process
 * checker spares system apps and this one).
 */
public final class BoostEngine {
    private static final BoostEngine INSTANCE = new BoostEngine();

    private BoostEngine() {
    }

    public static BoostEngine getInstance() {
        return INSTANCE;
    }

    /** The share of memory in use, from 0 to 1. */
    public float getMemoryUsage() {
        return BoostUtils.getMemoryPercent(BoostUtils.getFreeMemoryKb(), BoostUtils.getTotalMemoryKb());
    }

    /**
     * Scans the running processes and stops the background ones.
     *
     * @return the share of memory in use afterwards
     */
    public float boost(Context context) {
        RunningProcessChecker checker = new RunningProcessChecker(context, null);
        checker.startScan(false);
        checker.startClear();
        return getMemoryUsage();
    }
}
