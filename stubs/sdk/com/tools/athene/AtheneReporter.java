package com.tools.athene;

import android.content.Context;

import standin.AdNetworks;

/**
 * Stand-in for the Athene offer tracker: counts each reported impression and click under the
 * report's placement id.
 */
public final class AtheneReporter {

    public static void reportImpression(Context context, AtheneConfig config) {
        AdNetworks.countImpression(config.placementId);
    }

    public static void reportClick(Context context, AtheneConfig config) {
        AdNetworks.countClick(config.placementId);
    }
}
