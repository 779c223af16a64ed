package com.tools.g3;

import android.content.Context;

/**
 * The application context of this process, for code that has none at hand.
 */
public final class ContextHolder {
    public static Context appContext;
}
