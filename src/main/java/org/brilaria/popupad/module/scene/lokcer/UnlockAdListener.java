package org.brilaria.popupad.module.scene.lokcer;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

public interface UnlockAdListener {
    void onAdLoaded(InterstitialAdWrapper adWrapper);
}
