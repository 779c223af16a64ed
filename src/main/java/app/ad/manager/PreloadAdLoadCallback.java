/*
 * Load callback for the shared InterstitialAdPreloader: the loaded wrapper is stored on the
 * preloader, then a set ready listener gets onAdReady before ad event handling is attached.
 */
package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class PreloadAdLoadCallback implements InterstitialLoader.InterstitialAdCallback {

  final InterstitialAdPreloader outer;

  public PreloadAdLoadCallback(InterstitialAdPreloader preloader) {
    outer = preloader;
  }

  @Override
  public final void onAdLoaded(InterstitialAdWrapper adWrapper) {
    outer.adWrapper = adWrapper;
    // If no listener is set when the load finishes, nothing is reported; the null check on the
    // wrapper keeps registerEventListener from dereferencing null.
    if (outer.callback != null && outer.adWrapper != null) {
      outer.callback.onAdReady(outer.adWrapper);
      outer.registerEventListener(outer.callback);
    }
  }

  @Override
  public final void onAdFailed(String msg) {
  }
}
