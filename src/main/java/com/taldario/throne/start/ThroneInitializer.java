package com.taldario.throne.start;

import android.content.Context;

import com.taldario.lock.throne.config.CardState;
import com.taldario.throne.stats.StatsProvider;

/**
 * Readies the throne page's card state and statistics for the app's context.
 */
public class ThroneInitializer implements StatsProvider {
    @Override
    public void init(Context context) {
        CardState.context = context.getApplicationContext();
    }
}
