package com.module.app.exit.clean.policy;

import android.content.Context;

import com.module.app.exit.clean.config.ExitCleanConfig;

/**
 * When the exit clean ad may show: not in the first hours after the module first ran (the
 * protection time), and not more often in a day than the config allows.
 */
public final class ExitCleanPolicy {
    private static final long DAY_MS = 86400000L;

    /** True once the protection hours since the first check have passed (0 hours: at once). */
    public static boolean isOutOfProtection(Context context) {
        long now = System.currentTimeMillis();
        long first = ExitCleanPrefs.getLong(context, "sp_key_exit_clean_first_time");
        if (first <= 0L || first > now) {
            ExitCleanPrefs.putLong(context, "sp_key_exit_clean_first_time", now);
            first = now;
        }
        ExitCleanConfig config = ExitCleanConfig.getInstance(context);
        long hours = config.remoteConfig.getLong(config.context, "Ms5dRk",
                config.getLong("protect_time_hours", 0L));
        return now - first >= hours * 3600000L;
    }

    /** True while fewer exit clean ads than the daily maximum were shown in the current day. */
    public static boolean isExitCleanDue(Context context) {
        ExitCleanConfig config = ExitCleanConfig.getInstance(context);
        int max = config.remoteConfig.getInt(config.context, "qW0jVe", config.getInt("day_max_count", 5));
        return shownToday(context) < max;
    }

    /** Counts a shown exit clean ad and keeps its time for the interval check. */
    public static void onExitCleanShown(Context context) {
        ExitCleanPrefs.putInt(context, "sp_key_exit_clean_day_count", shownToday(context) + 1);
        ExitCleanPrefs.putLong(context, "sp_key_exit_clean_ad_time", System.currentTimeMillis());
    }

    private static int shownToday(Context context) {
        long now = System.currentTimeMillis();
        long dayStart = ExitCleanPrefs.getLong(context, "sp_key_exit_clean_day_start");
        if (now < dayStart || now - dayStart >= DAY_MS) {
            ExitCleanPrefs.putLong(context, "sp_key_exit_clean_day_start", now);
            ExitCleanPrefs.putInt(context, "sp_key_exit_clean_day_count", 0);
            return 0;
        }
        return ExitCleanPrefs.getInt(context, "sp_key_exit_clean_day_count");
    }
}
