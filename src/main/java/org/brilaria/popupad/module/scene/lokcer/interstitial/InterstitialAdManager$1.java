package org.brilaria.popupad.module.scene.lokcer.interstitial;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class InterstitialAdManager$1 implements InterstitialLoader.InterstitialAdCallback {

    final InterstitialAdManager manager;

    public InterstitialAdManager$1(final InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailed(final String s) {

    }

    @Override
    public final void onAdLoaded(final InterstitialAdWrapper wrapper) {
        manager.adWrapper = wrapper;
        if (manager.scene != null && manager.adWrapper != null) {
            manager.scene.onAdLoaded(manager.adWrapper);
            manager.registerListener(manager.scene);
        }
    }

}
