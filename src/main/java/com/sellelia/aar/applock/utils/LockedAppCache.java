package com.sellelia.aar.applock.utils;

import java.util.List;

/**
 * The apps the home screen's app-lock card shows, kept between its loads.
 */
public final class LockedAppCache {
    public static volatile List<String> lockedApps;
}
