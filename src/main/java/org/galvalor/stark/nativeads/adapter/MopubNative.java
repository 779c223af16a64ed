package org.galvalor.stark.nativeads.adapter;

import android.content.Context;

import org.galvalor.stark.nativeads.CustomEventType;

import standin.PlainNativeAd;

/**
 * MoPub native ads.
 */
public class MopubNative extends NetworkNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.MOPUB_NATIVE;
    }

    @Override
    protected PlainNativeAd createAd(Context context, String placementId) {
        return new com.mopub.nativeads.MoPubNative(context, placementId);
    }

    @Override
    protected int getNoFillCode() {
        return com.mopub.nativeads.MoPubNative.NO_FILL;
    }

    @Override
    protected String getSdkClassName() {
        return "com.mopub.nativeads.MoPubNative";
    }
}
