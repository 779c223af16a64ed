package org.galvalor.stark.nativeads.adapter;

import android.content.Context;

import com.tools.athene.AtheneNativeAd;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.CustomEventType;

import standin.PlainNativeAd;

/**
 * Athene offers; each impression and click also goes to the Athene reporter.
 */
public class AtheneNative extends NetworkNative {
    private AdLoaderParameters.AtheneTracker atheneTracker;

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.ATHENE_OFFER;
    }

    @Override
    protected PlainNativeAd createAd(Context context, String placementId) {
        return new AtheneNativeAd(context, placementId);
    }

    @Override
    protected int getNoFillCode() {
        return AtheneNativeAd.NO_FILL;
    }

    @Override
    protected String getSdkClassName() {
        return "com.tools.athene.AtheneNativeAd";
    }

    @Override
    protected void onAdCreated(NetworkNativeAd ad) {
        ad.addExtra("athene_ad_id", ad.request.placementId);
        ad.addExtra("athene_ad_description", ad.getText());
        atheneTracker = new AdLoaderParameters.AtheneTracker(ad.context, ad);
    }

    @Override
    protected void onImpression(NetworkNativeAd ad) {
        atheneTracker.reportImpression();
    }

    @Override
    protected void onClick(NetworkNativeAd ad) {
        atheneTracker.reportClick();
    }
}
