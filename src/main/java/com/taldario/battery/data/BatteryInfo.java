package com.taldario.battery.data;

/**
 * Battery info that the host app hands to the locker through LockerConfig's BatteryConfig.
 */
public final class BatteryInfo {
}
