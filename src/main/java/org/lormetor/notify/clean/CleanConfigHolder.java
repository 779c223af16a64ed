package org.lormetor.notify.clean;

import org.lormetor.notify.clean.bridge.CleanFeatureConfig;
import org.lormetor.notify.clean.bridge.MemoryMonitor;

/**
 * The host app's helpers, handed in by the notifier before the cleaner runs; null until then.
 */
public final class CleanConfigHolder {
    public static CleanFeatureConfig featureConfig;
    public static MemoryMonitor memoryMonitor;
}
