/*
 * Load callback for InterstitialLockerAds: each loaded wrapper replaces the stored one, and a set
 * callback receives onLoaded and then, through registerCloseListener, onDismissed when that ad
 * closes.
 */
package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class LockerAdLoadCallback implements InterstitialLoader.InterstitialAdCallback {

  final InterstitialLockerAds outer;

  public LockerAdLoadCallback(InterstitialLockerAds lockerAds) {
    outer = lockerAds;
  }

  @Override
  public final void onAdLoaded(InterstitialAdWrapper adWrapper) {
    outer.adWrapper = adWrapper;
    // Without a callback at load time, the wrapper is stored but nothing is reported.
    if (outer.callback != null && outer.adWrapper != null) {
      outer.callback.onLoaded(outer.adWrapper);
      outer.registerCloseListener(outer.callback);
    }
  }

  @Override
  public final void onAdFailed(String msg) {
  }
}
