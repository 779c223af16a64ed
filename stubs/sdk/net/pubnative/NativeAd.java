package net.pubnative;

import android.content.Context;

import standin.PlainNativeAd;

/**
 * Stand-in for the PubNative SDK: a native ad (see standin.PlainNativeAd); when a test switched "pubnative" to
 * no-fill a load fails with NO_FILL.
 */
public class NativeAd extends PlainNativeAd {
    public static final int NO_FILL = 204;

    public NativeAd(Context context, String placementId) {
        super("pubnative", placementId, NO_FILL);
    }
}
