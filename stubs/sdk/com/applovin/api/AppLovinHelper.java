package com.applovin.api;

import android.content.Context;

import com.applovin.api.entity.AppLovinAd;

import standin.AdNetworks;

/**
 * Stand-in for AppLovin's native ad API: loads one plain ad on the main looper, or fails with
 * AdError.NO_FILL when a test switched "applovin" to no-fill.
 */
public final class AppLovinHelper {

    public interface AdCallback {
        void onAdLoaded(AppLovinAd ad);

        void onAdFailed(AdError error);
    }

    public void loadAd(Context context, final String adUnitId, final AdCallback callback) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (AdNetworks.isNoFill("applovin")) {
                    callback.onAdFailed(new AdError(AdError.NO_FILL));
                } else {
                    callback.onAdLoaded(new AppLovinAd(adUnitId));
                }
            }
        });
    }
}
