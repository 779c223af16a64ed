package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK: its start.
 */
public final class AppLovinSdk {
    private static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
