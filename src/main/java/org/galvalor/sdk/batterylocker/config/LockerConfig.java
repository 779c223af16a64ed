package org.galvalor.sdk.batterylocker.config;

import org.galvalor.sdk.callback.SettingsCallback;
import org.galvalor.sdk.stat.StatCallback;

/**
 * The battery locker's config as the host built it: its settings callback, the app icon it shows
 * and the statistics callback.
 */
public final class LockerConfig {
    public static LockerConfig instance;

    public final SettingsCallback settingsCallback;
    public final int iconRes;
    public final StatCallback statCallback;

    public LockerConfig(Builder builder, byte unused) {
        this.settingsCallback = builder.settingsCallback;
        this.iconRes = builder.iconRes;
        this.statCallback = builder.statCallback;
    }

    public static final class Builder {
        public SettingsCallback settingsCallback;
        public int iconRes;
        public StatCallback statCallback;
    }
}
