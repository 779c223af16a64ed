package com.taldario.tracker;

import android.content.Context;

/**
 * Stand-in for the usage-tracking SDK (not rebuilt): counts the reports of each page.
 */
public final class AppUsageTracker {
    private static int[] reports = new int[8];

    public static void init(Context context) {
    }

    public static synchronized void report(Context context, int page) {
        if (page >= reports.length) {
            int[] grown = new int[page + 1];
            System.arraycopy(reports, 0, grown, 0, reports.length);
            reports = grown;
        }
        reports[page]++;
    }

    public static synchronized int reports(int page) {
        return page < reports.length ? reports[page] : 0;
    }
}
