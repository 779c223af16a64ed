/*
 * Process-wide slot for a locker interstitial. LockerAdLoadCallback stores the loaded wrapper here
 * and, when an InterstitialCallback is set in callback, reports the load and calls
 * registerCloseListener so that callback also learns when the ad is closed. The lazily created
 * single instance keeps the application context.
 */
package app.ad.manager;

import android.content.Context;

import ad.callback.InterstitialCallback;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public class InterstitialLockerAds {

  private static InterstitialLockerAds instance = null;

  public Context appContext;

  public InterstitialAdWrapper adWrapper;
  public InterstitialLoader loader;
  public InterstitialAdOptions options;
  public InterstitialAdParameters parameters;

  public InterstitialCallback callback;

  private InterstitialLockerAds(Context context) {
    appContext = context;
  }

  /**
   * Only the first caller's context is used; later ones are ignored.
   */
  public static InterstitialLockerAds getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialLockerAds.class) {
        if (instance == null) {
          instance = new InterstitialLockerAds(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Does nothing while no wrapper is stored. The listener passed in is captured, so replacing the
   * callback field later does not change who receives onDismissed.
   */
  public final void registerCloseListener(final InterstitialCallback listener) {
    if (adWrapper != null) {
      adWrapper.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
        @Override
        public void onInterstitialAdShow() {
          //show and impression
        }

        @Override
        public void onInterstitialAdClosed() {
          if (listener != null) listener.onDismissed();
        }

        @Override
        public void onInterstitialAdClicked() {
          //click
        }
      });
    }
  }
}
