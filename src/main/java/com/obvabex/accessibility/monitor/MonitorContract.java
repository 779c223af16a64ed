package com.obvabex.accessibility.monitor;

import android.net.Uri;

/**
 * The monitor's provider: an update of BOOST_REMIND_URI tells it the boost reminder was answered,
 * so the next reminder waits its full interval.
 */
public final class MonitorContract {
    public static final String AUTHORITY = "com.bellanor.cleaner.monitor.provider";
    public static final Uri BOOST_REMIND_URI = Uri.parse("content://" + AUTHORITY + "/boost_remind");
}
