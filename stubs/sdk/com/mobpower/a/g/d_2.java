package com.mobpower.a.g;

import android.util.Log;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the SDK's debug log.
 */
public final class d_2 {

    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
