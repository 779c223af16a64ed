package com.android.commonlib.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background thread with a looper, started on first use.
 */
public final class BackgroundThread {
    private static HandlerThread thread;

    private BackgroundThread() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("BackgroundThread");
            thread.start();
        }
        return thread.getLooper();
    }
}
