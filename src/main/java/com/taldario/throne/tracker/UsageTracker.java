package com.taldario.throne.tracker;

import android.content.Context;

import helper.stats.StatsLogger;

/**
 * Counts the user's use of the throne page: taps on its cards and cards closed.
 */
public final class UsageTracker {

    private static UsageTracker instance;

    public static synchronized UsageTracker getInstance() {
        if (instance == null) {
            instance = new UsageTracker();
        }
        return instance;
    }

    public void track(Context context) {
        StatsLogger.logCardEvent("sl_double_ui", "use");
    }

    public void onCardClosed(Context context) {
        StatsLogger.logCardEvent("sl_double_ui", "close");
    }
}
