package com.mobpower.nativeads.b;

import android.content.Context;

import com.mobpower.nativeads.a.c_2;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the native ad of a
 * placement and its loader a.
 */
public final class b_2 {
    public final c_2 a;

    public b_2(Context context, String placementId) {
        a = new c_2(placementId);
    }
}
