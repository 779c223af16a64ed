package com.dalrarel.shuffle;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Paces the shuffle icon: the times of its last ad load and last red dot in "shuffle_pref".
 */
public final class ShuffleAdManager {
    public final Context context;

    public ShuffleAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True when more than intervalMs passed since the time under key (or the clock went back);
     * the time is then moved to now, so the next call waits a full interval again.
     */
    public boolean isIntervalPassed(long intervalMs, String key) {
        SharedPreferences prefs = context.getSharedPreferences("shuffle_pref", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = prefs.getLong(key, 0L);
        if (now - last > intervalMs || last > now) {
            prefs.edit().putLong(key, now).apply();
            return true;
        }
        return false;
    }
}
