/*
 * Holds battery info and its items as two public fields.
 */
package com.taldario.locker;

import com.taldario.battery.data.BatteryInfo;
import com.taldario.battery.data.BatteryItem;

import java.util.List;

public final class BatteryConfig {

    public BatteryInfo info;
    public List<BatteryItem> items;
}
