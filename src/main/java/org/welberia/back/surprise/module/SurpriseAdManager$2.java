package org.welberia.back.surprise.module;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

/**
 * Relays click, show and close events to the manager's current listener. Each event is dropped
 * while no listener is set.
 */
public final class SurpriseAdManager$2 implements InterstitialAdWrapper.InterstitialAdEventListener {
    final SurpriseAdManager manager;

    public SurpriseAdManager$2(SurpriseAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onInterstitialAdClicked() {
        if (this.manager.listener != null) {
            this.manager.listener.onAdClicked();
        }
    }

    @Override
    public final void onInterstitialAdShow() {
        if (this.manager.listener != null) {
            this.manager.listener.onAdShown();
        }
    }

    @Override
    public final void onInterstitialAdClosed() {
        if (this.manager.listener != null) {
            this.manager.listener.onAdClosed();
        }
    }
}
