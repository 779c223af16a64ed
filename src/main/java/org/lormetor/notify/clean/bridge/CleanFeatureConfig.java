package org.lormetor.notify.clean.bridge;

/**
 * What the host app tells the notification cleaner about its other features: the result page's
 * feature cards and the page its back button opens.
 */
public interface CleanFeatureConfig {
    boolean isCallShowEnabled();

    boolean isBatteryEnabled();

    void setCallShowFlag();

    void launchUi();

    Class getHomeActivityClass();
}
