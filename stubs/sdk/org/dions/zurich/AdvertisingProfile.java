package org.dions.zurich;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zurich offer library: the offer list of one placement and when it expires.
 */
public final class AdvertisingProfile {
    public final List<AppDownloadInfo> appList = new ArrayList<>();
    private final long expireAt;

    AdvertisingProfile(long expireAt) {
        this.expireAt = expireAt;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireAt;
    }
}
