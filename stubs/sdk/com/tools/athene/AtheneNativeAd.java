package com.tools.athene;

import android.content.Context;

import standin.PlainNativeAd;

/**
 * Stand-in for the Athene offer SDK: a native ad (see standin.PlainNativeAd); when a test switched "athene" to
 * no-fill a load fails with NO_FILL.
 */
public class AtheneNativeAd extends PlainNativeAd {
    public static final int NO_FILL = 1;

    public AtheneNativeAd(Context context, String placementId) {
        super("athene", placementId, NO_FILL);
    }
}
