package com.mobpower.nativeads.a;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: a video channel; the
 * stand-in has none, so a loader's f stays null.
 */
public interface f_2 {
    void b();
}
