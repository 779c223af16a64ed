package com.taldario.battery.data;

/**
 * One battery item that the host app hands to the locker through LockerConfig's BatteryConfig.
 */
public final class BatteryItem {
}
