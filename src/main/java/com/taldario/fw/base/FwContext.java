package com.taldario.fw.base;

import android.content.Context;

/**
 * The framework's application context; init keeps the application context of whatever it is given.
 */
public final class FwContext {
    public static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
