package com.google.android.gms.ads.formats;

import android.content.Context;

import standin.PlainNativeAd;

/**
 * Stand-in for the Google Mobile Ads SDK: a native ad (see standin.PlainNativeAd); when a test switched "admob" to
 * no-fill a load fails with NO_FILL.
 */
public class NativeAd extends PlainNativeAd {
    public static final int NO_FILL = 3;

    public NativeAd(Context context, String placementId) {
        super("admob", placementId, NO_FILL);
    }
}
