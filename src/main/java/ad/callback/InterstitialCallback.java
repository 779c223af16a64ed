/*
 * Callback pair that gets the wrapped interstitial when it loads and is told later when that
 * interstitial is dismissed.
 */
package ad.callback;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

public interface InterstitialCallback {
    void onLoaded(InterstitialAdWrapper adWrapper);

    void onDismissed();
}
