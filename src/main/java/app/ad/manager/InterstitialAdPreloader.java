/*
 * Process-wide slot for a preloaded interstitial. PreloadAdLoadCallback fills adWrapper when a
 * load succeeds and, if callback is set, signals onAdReady and calls registerEventListener so
 * show, close and click events reach the stored wrapper's listener. One lazily built instance
 * holds the application context.
 */
package app.ad.manager;

import android.content.Context;

import ad.callback.InterstitialReadyListener;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public class InterstitialAdPreloader {

  private static InterstitialAdPreloader instance = null;

  public Context appContext;

  public InterstitialAdWrapper adWrapper;
  public InterstitialAdOptions options;
  public InterstitialAdParameters parameters;
  public InterstitialLoader loader;

  public InterstitialReadyListener callback;

  private InterstitialAdPreloader(Context context) {
    appContext = context;
  }

  /**
   * Double-checked creation: the first call fixes the instance and its application context, and
   * later context arguments have no effect.
   */
  public static InterstitialAdPreloader getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialAdPreloader.class) {
        if (instance == null) {
          instance = new InterstitialAdPreloader(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Dereferences adWrapper, so it must run after a wrapper is stored, as PreloadAdLoadCallback
   * ensures.
   */
  public final void registerEventListener(final InterstitialReadyListener listener) {
    adWrapper.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
      @Override
      public void onInterstitialAdShow() {
        //show and impression
      }

      @Override
      public void onInterstitialAdClosed() {
        //close
      }

      @Override
      public void onInterstitialAdClicked() {
        //click
      }
    });
  }
}
