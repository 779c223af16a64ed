/*
 * Implements the interstitial loader callback and holds a reference to the after-interstitial
 * manager; onAdLoaded and onAdFailed have empty bodies, so a load result changes nothing here.
 */
package com.sellelia.aar.applock.ads;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class AfterInterstitialLoadCallback implements InterstitialLoader.InterstitialAdCallback {
    final AfterInterstitialAdManager manager;

    public AfterInterstitialLoadCallback(AfterInterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAdWrapper interstitialAdWrapper) {

    }

    @Override
    public void onAdFailed(String errorMessage) {

    }
}
