package com.mobpower.a.a;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: whether the SDK was started (h).
 */
public final class d_2 {
    public static boolean started;

    public static boolean h() {
        return started;
    }
}
