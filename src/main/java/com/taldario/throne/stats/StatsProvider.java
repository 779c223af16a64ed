package com.taldario.throne.stats;

import android.content.Context;

/**
 * Starts what the throne page's statistics need (CardSettings.statsProvider).
 */
public interface StatsProvider {
    void init(Context context);
}
