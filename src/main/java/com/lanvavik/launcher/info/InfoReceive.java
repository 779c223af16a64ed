package com.lanvavik.launcher.info;

import android.content.Context;

/**
 * Holds the context the launcher's info receivers read; the application sets it in every process.
 */
public final class InfoReceive {
    public static Context context;
}
