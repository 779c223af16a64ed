/*
 * Receives interstitial load results for an InterstitialManager and stores each loaded ad in the
 * manager's wrapper field. When the manager has a callback, it notifies that callback, shows the
 * ad at once and attaches a listener that removes the ad from the shared ad cache once it is
 * closed. Load failures are ignored.
 */
package com.dalrarel.shuffle;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;

final class InterstitialManagerCallback implements InterstitialLoader.InterstitialAdCallback {

    final InterstitialManager manager;

    InterstitialManagerCallback(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded(InterstitialAdWrapper adWrapper) {
        manager.wrapper = adWrapper;
        // Without a registered callback the ad is only stored, not shown.
        if (manager.callback != null && manager.wrapper != null) {
            manager.callback.onAdReady();
            adWrapper.show();
            manager.wrapper.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
                @Override
                public final void onInterstitialAdClicked() {
                }

                @Override
                public final void onInterstitialAdShow() {
                }

                @Override
                public final void onInterstitialAdClosed() {
                    InterstitialAdCache.getInstance().removeAd("M-Shuffle-FullScreen-0039", manager.wrapper);
                }
            });
        }
    }

    @Override
    public final void onAdFailed(String errorMessage) {

    }

}
