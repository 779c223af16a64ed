package org.zenlatec.analytics;

import java.util.List;

/**
 * What the host app tells the analytics layer about itself: its version, ids, channel, product
 * code and tags.
 */
public abstract class AnalyticsConfig {

    /** How the service sends a module's events: on its own schedule, or only when asked. */
    public enum SendPolicy {
        AUTO,
        EXPLICIT_ONLY
    }

    public abstract String getVersion();

    public abstract String getClientId();

    public abstract String getApkClientId();

    public abstract String getChannelId();

    public abstract boolean isDebug();

    public abstract int getProductCode();

    public abstract List<String> getTags();
}
