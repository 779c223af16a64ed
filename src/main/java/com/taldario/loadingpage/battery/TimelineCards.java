package com.taldario.loadingpage.battery;

/**
 * One step of the battery page's timeline: an icon popped, with the battery time it stands for.
 */
public final class TimelineCards {
    public BatteryItem batteryItem;
}
