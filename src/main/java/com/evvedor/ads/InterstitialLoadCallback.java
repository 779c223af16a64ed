/*
 * Receives load results for one InterstitialAdManager. It clears the manager's loading flag, posts
 * a listener notification to the main thread, and stores the ad in the manager's list only if it
 * passes validation.
 */
package com.evvedor.ads;

import com.lormetor.ad.util.AdValidator;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class InterstitialLoadCallback implements InterstitialLoader.InterstitialAdCallback {
    public InterstitialLoadCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded(InterstitialAdWrapper ad) {
        manager.loading = false;
        if (ad != null) {
            if (manager.mainHandler != null) {
                // Success is reported to listeners even if the ad then fails validation and is not
                // stored.
                manager.mainHandler.post(new NotifyAdResultRunnable(manager, true));
            }
            if (AdValidator.isInterstitialAdValid(ad)) {
                synchronized (InterstitialAdManager.LOCK) {
                    if (manager.ads != null) {
                        manager.ads.add(ad);
                    }
                }
            }
        }
    }

    @Override
    public final void onAdFailed(String errorCode) {
        // The error code is not used; listeners only get false, and nothing is stored.
        manager.loading = false;
        if (manager.mainHandler != null) {
            manager.mainHandler.post(new NotifyAdResultRunnable(manager, false));
        }
    }

    final InterstitialAdManager manager;
}
