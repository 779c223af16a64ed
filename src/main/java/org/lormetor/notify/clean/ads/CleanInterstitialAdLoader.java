/*
 * Singleton cache for the full-screen interstitial ad of the notify clean flow. load reads five
 * settings from NotifyCleanAdsProp, each passed through a remote key, and converts the second
 * values to milliseconds. It starts an InterstitialLoader only when no usable ad is cached and no
 * request is running, and a loaded ad is stored in adWrapper. getAd hands that ad out only while
 * it is unshown and unexpired. destroy unhooks and clears the ad once it is shown, expired or
 * destroyed, and removes it from the shared interstitial cache.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;

public class CleanInterstitialAdLoader {

    /**
     * Replaced only by a non-null successful load; a failure leaves the previous value in place.
     */
    protected InterstitialAdWrapper adWrapper;
    private Context context;

    private static CleanInterstitialAdLoader instance;
    private InterstitialLoader loader;

    private CleanInterstitialAdLoader(Context context) {
        this.context = context;
    }

    public static CleanInterstitialAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanInterstitialAdLoader.class) {
                if (instance == null) {
                    instance = new CleanInterstitialAdLoader(context);
                }
            }
        }
        return instance;
    }

    public final InterstitialAdWrapper getAd() {
        // Uses the same freshness test as load, so a null result means the next load may request
        // again.
        return adWrapper == null || adWrapper.isShow() || adWrapper.isExpired() ? null : adWrapper;
    }

    /**
     * Both conditions must hold. For example, a shown ad with an idle loader leads to a new
     * request, while a shown ad with a loader still loading leads to none.
     */
    public final void load() {
        if ((adWrapper == null || adWrapper.isExpired() || adWrapper.isShow())
                && (loader == null || !loader.isLoading())) {

            NotifyCleanAdsProp props = NotifyCleanAdsProp.getInstance(context);
            // Local default of 5 seconds; the remote override is also in seconds before the
            // multiplication, so 5 becomes 5000 ms.
            long bestWaitingTime = props.getLong(NotifyCleanAdsProp.INTERSTITIAL_BEST_WAITING_TIME, 5);
            bestWaitingTime = props.remoteConfig.getLong(props.context, "dPzQXwX", bestWaitingTime) * 1000;

            // Each re-fetch returns the current singleton, which NotifyCleanAdsProp.resetInstance
            // may have replaced in between.
            props = NotifyCleanAdsProp.getInstance(context);
            // An unset or empty local value becomes an empty string before the remote override.
            String expiredStrategy = props.getStringOrDefault(NotifyCleanAdsProp.INTERSTITIAL_AD_TIME_STRATEGY, "");
            expiredStrategy = props.remoteConfig.getString(props.context,"FPrKIlA",expiredStrategy);

            props = NotifyCleanAdsProp.getInstance(context);
            // The local source strategy is the fallback for a lookup that uses two remote keys.
            String adSources = StarkConfigUtils.getSourceStrategyString(props, NotifyCleanAdsProp.INTERSTITIAL_AD_SOURCE_STRATEGY);
            adSources = props.remoteConfig.getSourceStrategyString(props.context,"Sa5L7sD","1v5npb",adSources);

            props = NotifyCleanAdsProp.getInstance(context);
            // Per-source timeout, default 5 seconds, which becomes 5000 ms.
            long timeout = props.getLong(NotifyCleanAdsProp.INTERSTITIAL_AD_SOURCE_TIMEOUT, 5);
            timeout = props.remoteConfig.getLong(props.context,"GG47Jbs",timeout) * 1000;

            props = NotifyCleanAdsProp.getInstance(context);
            int requestType = props.getInt(NotifyCleanAdsProp.INTERSTITIAL_REQUEST_TYPE, 0);
            // Only 1 means parallel requests; the default 0 and any other value give sequential
            // ones.
            boolean parallelRequest = props.remoteConfig.getInt(props.context,"7HF0v1P",requestType) == 1;

            // 设置广告选项
            InterstitialAdParameters parameters = new InterstitialAdParameters.Builder()
                            .setInterstitialAdOptions(new InterstitialAdOptions.Builder()
                                    .setParallelRequest(parallelRequest)
                                    .setBestWaitingTime(bestWaitingTime)
                                    .build())
                                    .setSourceExpireTimeStrategy(expiredStrategy)
                                    .setAdStrategy(adSources, timeout)
                                    .build();

            // A new loader is built for each request, with the same placement id that destroy
            // later uses for the cache removal.
            loader = new InterstitialLoader(context, parameters, "M-NotiCleanFull-Inter-0027");
            loader.startLoad(new InterstitialLoader.InterstitialAdCallback() {
                @Override
                public void onAdLoaded(InterstitialAdWrapper interstitial) {
                    if (interstitial != null) {
                        // A null wrapper is ignored, so the previous cached ad, if any, stays.
                        adWrapper = interstitial;
                    }
                }

                @Override
                public void onAdFailed(String message) {
                }
            });
        }
    }

    public final void destroy() {
        // An ad that is still usable is kept, so getAd can return it after destroy.
        if (adWrapper != null && (adWrapper.isExpired() || adWrapper.isShow() || adWrapper.isDestroy())) {
            InterstitialAdCache.getInstance().removeAd("M-NotiCleanFull-Inter-0027", adWrapper);
            adWrapper.setInterstitialAdEventListener(null);
            adWrapper.clear(null);
        }
    }
}
