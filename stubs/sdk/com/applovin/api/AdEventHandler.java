package com.applovin.api;

import android.content.Context;

import standin.AdNetworks;

/**
 * Stand-in for AppLovin's native ad API: counts the ad's impression and click URLs as fired.
 */
public final class AdEventHandler {

    public static void reportImpression(Context context, String impressionUrl) {
        AdNetworks.countImpression(impressionUrl);
    }

    public static void handleClick(Context context, String clickUrl) {
        AdNetworks.countClick(clickUrl);
    }
}
