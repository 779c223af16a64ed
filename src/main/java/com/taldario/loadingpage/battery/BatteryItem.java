package com.taldario.loadingpage.battery;

/**
 * How long the battery page says an icon's app would have run the battery down.
 */
public final class BatteryItem {
    public long duration;
}
