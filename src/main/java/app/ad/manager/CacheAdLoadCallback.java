/*
 * Load callback for the shared InterstitialAdCache: it stores each loaded wrapper on the cache
 * and, when a ready listener is set, notifies it before attaching ad event handling.
 */
package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class CacheAdLoadCallback implements InterstitialLoader.InterstitialAdCallback {

  final InterstitialAdCache outer;

  public CacheAdLoadCallback(InterstitialAdCache cache) {
    outer = cache;
  }

  @Override
  public void onAdLoaded(InterstitialAdWrapper adWrapper) {
    outer.adWrapper = adWrapper;
    // The wrapper check also keeps registerEventListener, which dereferences the wrapper, from
    // running on null.
    if (outer.callback != null && outer.adWrapper != null) {
      outer.callback.onAdReady(outer.adWrapper);
      outer.registerEventListener(outer.callback);
    }
  }

  @Override
  public void onAdFailed(String msg) {
  }
}
