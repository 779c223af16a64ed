package org.galvalor.stark.nativeads.adapter;

import android.content.Context;

import org.galvalor.stark.nativeads.CustomEventType;

import standin.PlainNativeAd;

/**
 * PubNative native ads.
 */
public class PubNative extends NetworkNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.PUB_NATIVE;
    }

    @Override
    protected PlainNativeAd createAd(Context context, String placementId) {
        return new net.pubnative.NativeAd(context, placementId);
    }

    @Override
    protected int getNoFillCode() {
        return net.pubnative.NativeAd.NO_FILL;
    }

    @Override
    protected String getSdkClassName() {
        return "net.pubnative.NativeAd";
    }
}
