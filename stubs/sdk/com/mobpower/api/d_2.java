package com.mobpower.api;

import android.content.Context;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the SDK start.
 */
public final class d_2 {

    public static void a(Context context, String appId, String apiKey) {
        com.mobpower.a.a.d_2.started = true;
    }
}
