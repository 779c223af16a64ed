package com.lanvavik.libzurich;

import android.content.Context;

/**
 * Holds the process's advertising-id connection, which the application binds at start.
 */
public final class ZurichManager {
    private static ZurichManager instance;

    public final AdIdConnection adIdConnection;

    private ZurichManager(Context context) {
        adIdConnection = new AdIdConnection(context);
    }

    public static synchronized ZurichManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZurichManager(context.getApplicationContext());
        }
        return instance;
    }
}
