package com.facebook.ads;

import android.content.Context;

import standin.PlainNativeAd;

/**
 * Stand-in for the Facebook Audience Network SDK: a native ad (see standin.PlainNativeAd); when a test switched "facebook" to
 * no-fill a load fails with NO_FILL.
 */
public class NativeAd extends PlainNativeAd {
    public static final int NO_FILL = 1001;

    public NativeAd(Context context, String placementId) {
        super("facebook", placementId, NO_FILL);
    }
}
