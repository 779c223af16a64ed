package com.mobpower.api;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: why a load failed (a: 1 no fill, 2 network, 3 server).
 */
public final class b_2 {
    public static final int NO_FILL = 1;

    public int a;
}
