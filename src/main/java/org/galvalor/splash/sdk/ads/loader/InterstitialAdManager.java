package org.galvalor.splash.sdk.ads.loader;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * Single shared holder for the interstitial loader, the last loaded ad wrapper, and its parameters
 * and options.
 */
public class InterstitialAdManager {

    public Context context;

    public InterstitialLoader loader;

    public InterstitialAdWrapper adWrapper;

    public InterstitialAdParameters params;
    public InterstitialAdOptions options;

    private static InterstitialAdManager instance;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance and keeps that caller's application context; later
     * context arguments are ignored.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
}
