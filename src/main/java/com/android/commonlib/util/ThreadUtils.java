package com.android.commonlib.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Loopers of the shared worker threads, each started on first use.
 */
public final class ThreadUtils {
    private static HandlerThread backgroundThread;
    private static HandlerThread workThread;

    private ThreadUtils() {
    }

    /** The looper for data loading off the main thread. */
    public static synchronized Looper getBackgroundLooper() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("commonlib-background");
            backgroundThread.start();
        }
        return backgroundThread.getLooper();
    }

    /** The looper for other work off the main thread (caches, files). */
    public static synchronized Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread("commonlib-work");
            workThread.start();
        }
        return workThread.getLooper();
    }
}
