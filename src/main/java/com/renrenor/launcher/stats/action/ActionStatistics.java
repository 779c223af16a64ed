package com.renrenor.launcher.stats.action;

import android.util.Log;

/**
 * The app's user-action log (what was clicked where). The analytics service it went to is not part
 * of the app: each action is written to the log.
 */
public final class ActionStatistics {
    private static final String TAG = "ActionStatistics";

    private ActionStatistics() {
    }

    public static void logClick(String container, String name, String from) {
        Log.i(TAG, "click " + name + " in " + container + " from " + from);
    }
}
