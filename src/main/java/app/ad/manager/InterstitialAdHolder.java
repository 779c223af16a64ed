/*
 * Process-wide slot for one interstitial ad. HolderAdLoadCallback stores the loaded wrapper in
 * adWrapper, tells the listener in callback, and then has registerEventListener attach an event
 * listener to that wrapper. The lone instance is built on first request and keeps the application
 * context.
 */
package app.ad.manager;

import android.content.Context;

import ad.callback.InterstitialReadyListener;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public class InterstitialAdHolder {

  private static InterstitialAdHolder instance = null;

  public Context appContext;

  public InterstitialAdWrapper adWrapper;
  public InterstitialLoader loader;
  public InterstitialAdOptions options;
  public InterstitialAdParameters parameters;

  public InterstitialReadyListener callback;

  private InterstitialAdHolder(Context context) {
    appContext = context;
  }

  /**
   * Only the first caller's context is used, via its application context; arguments to later calls
   * are ignored.
   */
  public static InterstitialAdHolder getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialAdHolder.class) {
        if (instance == null) {
          instance = new InterstitialAdHolder(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Needs adWrapper set beforehand, which HolderAdLoadCallback checks before calling.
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
