package com.mopub.nativeads;

import android.content.Context;

import standin.PlainNativeAd;

/**
 * Stand-in for the MoPub SDK: a native ad (see standin.PlainNativeAd); when a test switched "mopub" to
 * no-fill a load fails with NO_FILL.
 */
public class MoPubNative extends PlainNativeAd {
    public static final int NO_FILL = 9;

    public MoPubNative(Context context, String placementId) {
        super("mopub", placementId, NO_FILL);
    }
}
