package ad.callback;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

/**
 * Receives an interstitial ad once it is ready.
 */
public interface InterstitialReadyListener {
    /**
     * Receives the same wrapper type that InterstitialCallback.onLoaded delivers.
     */
    public void onAdReady(InterstitialAdWrapper adWrapper);
}
