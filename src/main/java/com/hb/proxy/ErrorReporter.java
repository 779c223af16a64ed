package com.hb.proxy;

import android.util.Log;

/**
 * The host's hooks the plugin host calls: the persistent (monitor) process's start, and the
 * failures of the plugin host's own start.
 */
public abstract class ErrorReporter {

    public void initInMonitorProcess() {
    }

    public void report(int code, String message) {
        Log.w("HummingBird", "error " + code + ": " + message);
    }
}
