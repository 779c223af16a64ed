package com.taldario.battery.data;

/**
 * The host app's word on the phone's lock, set through LockerConfig and read by
 * LockerLauncher.isLockerEnabled before the system's own keyguard state.
 */
public interface BatteryController {
    boolean isEnabled();
}
