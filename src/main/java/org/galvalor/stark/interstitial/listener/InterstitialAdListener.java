package org.galvalor.stark.interstitial.listener;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;

/**
 * The outcome of an InterstitialAdLoader load.
 */
public interface InterstitialAdListener {
    void onInterstitialAdLoaded(InterstitialAd interstitialAd);

    void onInterstitialAdError(InterstitialErrorCode errorCode);
}
