package com.tools.athene;

import android.content.Context;

import standin.AdNetworks;

/**
 * Stand-in for the Athene offer tracker: counts each reported impression and click under the
 * report's placement id, or its unit id when it has none.
 */
public final class AtheneReporter {

    public static void reportImpression(Context context, AtheneConfig config) {
        AdNetworks.countImpression(key(config));
    }

    private static String key(AtheneConfig config) {
        return config.placementId != null ? config.placementId : config.unitId;
    }

    public static void reportClick(Context context, AtheneConfig config) {
        AdNetworks.countClick(key(config));
    }
}
