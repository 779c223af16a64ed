package com.rommel.rx;

import android.content.Context;

/**
 * The context the Rx helpers run their work against; install keeps the application context and a
 * later install (the application installs in attachBaseContext and again in onCreate) replaces it.
 */
public final class Rx {
    public static Context context;

    public static void install(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
