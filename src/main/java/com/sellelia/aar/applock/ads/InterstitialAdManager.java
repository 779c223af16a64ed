/*
 * Starts throttled interstitial loads for the foreground place id and reads back what the shared
 * interstitial cache holds for it. loadAd runs only when three things hold: getCachedAd finds no
 * usable ad, the configured interval has passed since the stored last-load time, and no earlier
 * loader is still loading. It then reads all request options from InterstitialAdConfig, builds a
 * new InterstitialLoader, starts it and records the time. getCachedAd and removeCachedAd are
 * static, so the cache can be queried without the singleton.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;

public class InterstitialAdManager {
    private static InterstitialAdManager sInstance;
    /**
     * Preference key holding the wall-clock time of the last started load, written and read
     * through UntimeCards.
     */
    private static final String KEY_LAST_LOAD_AD_TIME = "ap_key_last_load_ad_in_time";
    public Context context;
    private static final String KEY_STRATEGY_PLACE_ID = "M-AppLock-ForeInter-0031";
    private InterstitialLoader loader;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    public static InterstitialAdManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InterstitialAdManager.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public final void loadAd() {
        if (getCachedAd() == null) {
            long lastLoadTime = UntimeCards.getLong(context, KEY_LAST_LOAD_AD_TIME);
            long interval = InterstitialAdConfig.getInstance(context).getIntervalMillis();

            long current = System.currentTimeMillis();

            // A stored time in the future, as after the clock is set back, also counts as reached,
            // so a wrong timestamp cannot block loading. With a 600000 ms interval and a load 11
            // minutes ago, 660000 > 600000, so the check passes.
            boolean timeConditionReached = (current < lastLoadTime ||
                    current - lastLoadTime > interval);
            if (timeConditionReached) {
                // A loader that is still running is left alone; a finished or absent one is
                // replaced by a new loader below.
                if (loader == null || !loader.isLoading()) {
                    InterstitialAdConfig adConfig = InterstitialAdConfig.getInstance(
                            this.context);
                    long bestWaitingTime = adConfig.getBestWaitingTimeMillis();
                    long timeout = adConfig.getTimeoutMillis();
                    boolean isParallelRequest = adConfig.isParallelRequest();
                    boolean isCheckFbApp = adConfig.isFacebookCheckEnabled();
                    String sourceStrategy = adConfig.getBeforeSourceStrategy();
                    // The sharing switch and show type 3 are both needed to swap the before
                    // strategy for the sharing one.
                    if (adConfig.isSharingStrategyEnabled() &&
                            adConfig.getShowType() == InterstitialAdConfig.SHARING) {
                        sourceStrategy = adConfig.getSharingSourceStrategy();
                    }
                    InterstitialAdParameters interstitialAdParameters = new InterstitialAdParameters
                            .Builder()
                            .setAdStrategy(sourceStrategy, timeout)
                            .setInterstitialAdOptions(new InterstitialAdOptions.Builder()
                                    .setBestWaitingTime(bestWaitingTime)
                                    .setParallelRequest(isParallelRequest)
                                    .setCheckFbApp(isCheckFbApp)
                                    .setNativeAdClickStrategy(InterstitialAdConfig.getInstance(
                                            context).getNativeClickStrategy(), InterstitialAdConfig.getInstance(
                                            context).getNativeSource())
                                    .build())
                            .build();
                    loader = new InterstitialLoader(this.context, interstitialAdParameters,
                            KEY_STRATEGY_PLACE_ID);
                    loader.startLoad(new InterstitialLoader.InterstitialAdCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAdWrapper interstitialAdWrapper) {

                        }

                        @Override
                        public void onAdFailed(String errorMessage) {

                        }
                    });
                    // The time is stored once loading starts, not when it succeeds, so a failed
                    // load still holds off the next attempt for the full interval.
                    UntimeCards.putLong(context, KEY_LAST_LOAD_AD_TIME, System.currentTimeMillis());
                }
            }
        }
    }

    public static InterstitialAdWrapper getCachedAd() {
        InterstitialAdWrapper interstitialAdWrapper = InterstitialAdCache.getInstance()
                .getAd(KEY_STRATEGY_PLACE_ID);
        // An ad is handed out only if it is present, unexpired, not yet shown and not destroyed;
        // otherwise the result is null, which lets loadAd proceed.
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
