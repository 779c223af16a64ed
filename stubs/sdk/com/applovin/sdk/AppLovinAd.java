package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: a loaded ad.
 */
public interface AppLovinAd {
    String getZoneId();
}
