package com.renrenor.tools.booster.service;

import android.content.Context;

import com.sword.taskmanager.util.BoostUtils;

import java.math.BigDecimal;

/**
 * The share of memory in use, 0 to 1, rounded to the given number of decimals.
 */
public final class MemoryUsageHelper {

    public static float getUsedPercent(Context context, int scale) {
        long total = BoostUtils.getTotalMemoryKb();
        if (total <= 0L) {
            return 0f;
        }
        float used = BoostUtils.getMemoryPercent(BoostUtils.getFreeMemoryKb(), total);
        return new BigDecimal(used).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
