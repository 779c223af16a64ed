package org.galvalor.stark.nativeads.adapter;

import android.content.Context;

import org.galvalor.stark.nativeads.CustomEventType;

import standin.PlainNativeAd;

/**
 * AdMob native ads.
 */
public class AdmobNative extends NetworkNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.ADMOB_NATIVE;
    }

    @Override
    protected PlainNativeAd createAd(Context context, String placementId) {
        return new com.google.android.gms.ads.formats.NativeAd(context, placementId);
    }

    @Override
    protected int getNoFillCode() {
        return com.google.android.gms.ads.formats.NativeAd.NO_FILL;
    }

    @Override
    protected String getSdkClassName() {
        return "com.google.android.gms.ads.formats.NativeAd";
    }
}
