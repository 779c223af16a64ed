/*
 * Keeps one process-wide instance bound to the application context. It also gives static access to
 * the shared interstitial cache under this class's own place id. getCachedAd filters the cached
 * entry so that callers get only an ad that is not expired, shown or destroyed, and removeCachedAd
 * drops the entry for whatever place id the caller supplies.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;

public class AfterInterstitialAdManager {
    private static AfterInterstitialAdManager sInstance;
    private static final String KEY_STRATEGY_PLACE_ID = "M-AppLock-AfterInter-0032";
    public Context context;
    public InterstitialLoader loader;

    private AfterInterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: later calls ignore their context argument and return the first
     * instance.
     */
    public static AfterInterstitialAdManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AfterInterstitialAdManager.class) {
                if (sInstance == null) {
                    sInstance = new AfterInterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }



    public static InterstitialAdWrapper getCachedAd() {
        InterstitialAdWrapper interstitialAdWrapper = InterstitialAdCache.getInstance()
                .getAd(KEY_STRATEGY_PLACE_ID);
        // If any one check fails the result is null, so callers cannot tell an empty cache from a
        // spent ad.
        if (interstitialAdWrapper != null && !interstitialAdWrapper.isExpired()
                && !interstitialAdWrapper.isShow() && !interstitialAdWrapper.isDestroy()) {
            return interstitialAdWrapper;
        }
        return null;
    }

    public static void removeCachedAd(String placeId, InterstitialAdWrapper ad) {
        InterstitialAdCache.getInstance().removeAd(placeId, ad);
    }
}
