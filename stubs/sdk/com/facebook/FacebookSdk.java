package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Facebook SDK's entry (an outside SDK, not rebuilt): sdkInitialize keeps the
 * application context and marks the SDK initialised; setExecutor keeps the executor it would run
 * its background work on.
 */
public final class FacebookSdk {
    private static volatile boolean initialized;
    private static Context applicationContext;
    private static Executor executor;

    public static synchronized void sdkInitialize(Context context) {
        if (initialized) {
            return;
        }
        applicationContext = context.getApplicationContext();
        initialized = true;
    }

    public static void setExecutor(Executor sdkExecutor) {
        if (sdkExecutor == null) {
            throw new NullPointerException("Argument 'executor' cannot be null");
        }
        executor = sdkExecutor;
    }
}
