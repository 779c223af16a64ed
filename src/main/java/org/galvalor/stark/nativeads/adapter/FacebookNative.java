package org.galvalor.stark.nativeads.adapter;

import android.content.Context;

import org.galvalor.stark.nativeads.CustomEventType;

import standin.PlainNativeAd;

/**
 * Facebook Audience Network native ads.
 */
public class FacebookNative extends NetworkNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.FACEBOOK_NATIVE;
    }

    @Override
    protected PlainNativeAd createAd(Context context, String placementId) {
        return new com.facebook.ads.NativeAd(context, placementId);
    }

    @Override
    protected int getNoFillCode() {
        return com.facebook.ads.NativeAd.NO_FILL;
    }

    @Override
    protected String getSdkClassName() {
        return "com.facebook.ads.NativeAd";
    }
}
