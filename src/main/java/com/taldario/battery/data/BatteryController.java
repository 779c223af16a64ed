package com.taldario.battery.data;

/**
 * Set by the host app through LockerConfig; LockerManager.getBatteryController hands it out.
 */
public interface BatteryController {
}
