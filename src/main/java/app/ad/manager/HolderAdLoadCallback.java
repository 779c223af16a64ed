/*
 * Load callback for the shared InterstitialAdHolder: each loaded wrapper is written to the holder,
 * then the holder's ready listener, if set, is notified before ad events are attached.
 */
package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class HolderAdLoadCallback implements InterstitialLoader.InterstitialAdCallback {

  final InterstitialAdHolder outer;

  public HolderAdLoadCallback(InterstitialAdHolder holder) {
    outer = holder;
  }

  @Override
  public final void onAdLoaded(InterstitialAdWrapper adWrapper) {
    outer.adWrapper = adWrapper;
    // A listener set on the holder after this runs gets no onAdReady from here; the wrapper check
    // keeps registerEventListener off a null wrapper.
    if (outer.callback != null && outer.adWrapper != null) {
      outer.callback.onAdReady(outer.adWrapper);
      outer.registerEventListener(outer.callback);
    }
  }

  @Override
  public final void onAdFailed(String msg) {
  }
}
