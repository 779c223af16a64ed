/*
 * Process-wide slot for one interstitial ad. CacheAdLoadCallback writes the loaded wrapper into
 * its public fields, reads the ready listener from callback, and then calls registerEventListener
 * to attach event handling to the stored wrapper. The single instance is created lazily and holds
 * only an application context.
 */
package app.ad.manager;

import android.content.Context;

import ad.callback.InterstitialReadyListener;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public class InterstitialAdCache {

  private static InterstitialAdCache instance = null;

  public Context appContext;

  public InterstitialAdWrapper adWrapper;
  public InterstitialAdOptions options;
  public InterstitialAdParameters parameters;
  public InterstitialLoader loader;

  public InterstitialReadyListener callback;

  private InterstitialAdCache(Context context) {
    appContext = context;
  }

  /**
   * Double-checked lock: only the first call creates the instance, so contexts passed later are
   * ignored; the application context is kept so no activity is held by this long-lived object.
   */
  public static InterstitialAdCache getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialAdCache.class) {
        if (instance == null) {
          instance = new InterstitialAdCache(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Requires adWrapper to be non-null; CacheAdLoadCallback calls it only after checking that.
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
