package com.my.target.nativeads;

import android.content.Context;

import standin.PlainNativeAd;

/**
 * Stand-in for the myTarget SDK: a native ad (see standin.PlainNativeAd); when a test switched "mytarget" to
 * no-fill a load fails with NO_FILL.
 */
public class NativeAd extends PlainNativeAd {
    public static final int NO_FILL = 0;

    public NativeAd(Context context, String placementId) {
        super("mytarget", placementId, NO_FILL);
    }
}
