package org.galvalor.stark.nativeads.adapter;

import android.content.Context;

import org.galvalor.stark.nativeads.CustomEventType;

import standin.PlainNativeAd;

/**
 * myTarget native ads.
 */
public class MyTargetNative extends NetworkNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.MY_TARGET_NATIVE;
    }

    @Override
    protected PlainNativeAd createAd(Context context, String placementId) {
        return new com.my.target.nativeads.NativeAd(context, placementId);
    }

    @Override
    protected int getNoFillCode() {
        return com.my.target.nativeads.NativeAd.NO_FILL;
    }

    @Override
    protected String getSdkClassName() {
        return "com.my.target.nativeads.NativeAd";
    }
}
