/*
 * Holds shared interstitial-ad state in one lazily created instance bound to the application
 * context. Same-package code fills its package-private fields: InterstitialManagerCallback stores
 * the loaded ad in wrapper and calls callback.onAdReady when an ad arrives.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * 加载插屏广告
 */
public class InterstitialManager {

    private static InterstitialManager sInstance;

    InterstitialLoader loader;
    InterstitialAdParameters params;
    InterstitialAdOptions options;
    InterstitialAdWrapper wrapper;
    Context context;
    InterstitialCallback callback;

    public interface InterstitialCallback {
        void onAdReady();
    }

    private InterstitialManager(Context context) {
        this.context = context;
    }

    public static InterstitialManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InterstitialManager.class) {
                if (sInstance == null) {
                    // Only the application context is kept, so the process-wide instance does not
                    // hold on to an Activity.
                    sInstance = new InterstitialManager((context.getApplicationContext()));
                }
            }
        }
        return sInstance;
    }


}
