package org.galvalor.sdk.core;

import android.content.Context;

/**
 * The Saturn SDK (the battery locker's host side): holds the application context its parts use.
 */
public final class SaturnSdk {
    private static SaturnSdk instance;

    public final Context context;

    private SaturnSdk(Context context) {
        this.context = context;
    }

    public static synchronized SaturnSdk getInstance(Context context) {
        if (instance == null) {
            instance = new SaturnSdk(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
