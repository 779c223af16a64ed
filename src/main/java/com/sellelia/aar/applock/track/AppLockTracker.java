package com.sellelia.aar.applock.track;

import android.util.Log;

/**
 * The app lock's events (entry clicks, ad loads, impressions and clicks), written to the log.
 */
public final class AppLockTracker {

    public static void log(int event) {
        logEvent(event);
    }

    public static void logEvent(int event) {
        Log.i("AppLockTracker", "event " + event);
    }
}
