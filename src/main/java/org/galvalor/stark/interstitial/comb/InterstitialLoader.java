/*
 * Loads one ad for a placement by walking a comma-separated strategy list in order, requesting
 * either a native ad or an interstitial ad for each entry until one succeeds. startLoad first
 * returns any cached wrapper from InterstitialAdCache; otherwise loadNextSource starts the first
 * entry, and every failure listener calls loadNextSource again, so entries are tried one after
 * another. A loaded ad is wrapped in InterstitialAdWrapper, passed to the callback and cached
 * under placementId. Request starts, failures and successes go to the optional ILogger as offsets
 * added to a static base code.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialAdLoader;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.interstitial.comb.statistics.ILogger;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 按策略组合加载原生广告和插屏广告
 */
public class InterstitialLoader {


    /**
     * Static, so shared by all instances: stays -1 until logEvent first sees a nonzero base code
     * from a logger, then keeps that value even if a later logger reports a different one.
     */
    public static int AD_BASE = -1;

    Context context;
    private InterstitialAdParameters parameters;
    private ILogger logger;

    /**
     * Passed to both loaders and used as the key into InterstitialAdCache.
     */
    String placementId;
    /**
     * Set when a loader request starts and cleared when a result arrives, when the list runs out,
     * on an exception and in destroy.
     */
    boolean loading;


    /**
     * onAdFailed receives "invalid ad strategy" when no strategy was configured, or "All source No
     * Fill" when every entry failed or a request threw.
     */
    public interface InterstitialAdCallback {
        /**
         * Notifies the subscriber that an ad has been successfully loaded.
         *
         * @param interstitialAdWrapper the loaded ad wrapper
         */
        void onAdLoaded(InterstitialAdWrapper interstitialAdWrapper);

        /**
         * Notifies the subscriber that an ad has failed to load.
         *
         * @param error a string representation of the error that occurred.
         */
        void onAdFailed(String error);
    }

    public InterstitialLoader(Context context, InterstitialAdParameters parameters, String placementId) {
        this.parameters = parameters;
        this.placementId = placementId;
        // Only the application context is kept; it is what the loaders and wrappers built later
        // receive.
        this.context = context.getApplicationContext();
        // An empty strategy leaves strategies null, so startLoad reports "invalid ad strategy";
        // "a0:11,b1:22" yields two entries tried in that order.
        if (!TextUtils.isEmpty(this.parameters.getAdStrategy())) {
            strategies = this.parameters.getAdStrategy().split(",");
        }
    }

    private InterstitialAdLoader interstitialAdLoader;
    private NativeAdLoader nativeAdLoader;

    private InterstitialAdCallback callback;

    @Deprecated
    public void startLoad(InterstitialAdCallback callback) {
        // A null argument keeps the callback set earlier through setInterstitialAdCallback, which
        // is how startLoad() works.
        if (callback != null) {
            this.callback = callback;
        }
        // A cached wrapper ends the call without any request, and notifyAdLoaded still logs its
        // success event.
        InterstitialAdWrapper interstitialAdWrapper = InterstitialAdCache.getInstance().getAd(placementId);
        if (interstitialAdWrapper != null) {
            notifyAdLoaded(interstitialAdWrapper);
        } else {
            // Resetting to -1 makes loadNextSource start again at the first entry.
            strategyIndex = -1;
            if (strategies != null && strategies.length > 0) {
                loadNextSource();
            } else {
                loading = false;
                if (this.callback != null) {
                    this.callback.onAdFailed("invalid ad strategy");
                }
            }
        }
    }

    /**
     * Index of the entry most recently attempted; -1 before the first.
     */
    private int strategyIndex = -1;
    private List<String[]> adSources = new ArrayList<>();

    private String[] strategies = null;


    /**
     * Re-entered once per failed entry through the failure listeners, until one entry loads or the
     * list is exhausted.
     */
    final void loadNextSource() {
        try {
            final int nextStrategyIndex = strategyIndex + 1;
            // Past the last entry every source has failed, so the run ends with onAdFailed.
            if (strategies == null || strategies.length <= nextStrategyIndex) {
                // 没有广告源可以请求
                loading = false;
                if (this.callback != null) {
                    this.callback.onAdFailed("All source No Fill");
                }
                return;
            }
            strategyIndex = nextStrategyIndex;
            String requestStrategy = strategies[strategyIndex];
            String[] split = requestStrategy.split(":");
            // Entries without exactly one colon, such as "a0" or "a0:1:2", are skipped by
            // recursing to the next one.
            if (split.length != 2) {
                // 不符合指定的规则，不予请求
                loadNextSource();
                return;
            }
            String type = split[0];
            // The last character of the type picks the ad kind and is dropped from the strategy
            // passed on: "ab1:42" becomes "ab:42" and loads an interstitial, "ab0:42" becomes
            // "ab:42" and loads a native ad.
            String sp = "";
            if (!TextUtils.isEmpty(type) && type.length() > 0) {
                sp = split[0].substring(0, type.length() - 1);
            }
            sp = sp + ":" + split[1];
            // Any other final character, including an empty type, sends the unchanged entry, such
            // as "ab2:42", to the native loader.
            if (type.endsWith("0")) {// 以0结尾：加载native广告
                loadNativeAd(sp);
            } else if (type.endsWith("1")) {// 以1结尾：加载interstitial广告
                loading = true;
                InterstitialAdLoader.Builder builder = new InterstitialAdLoader.Builder(context, placementId);
                long adSourceTimeout = parameters.getAdSourceTimeout();
                final InterstitialAdOptions interstitialAdOptions = parameters.getInterstitialAdOptions();
                builder.forInterstitialAdStrategy(sp, adSourceTimeout);
                builder.setAdSourceExpiredTimeStrategy(getAdSourceExpireTimeStrategy());
                interstitialAdLoader = builder.build();
                interstitialAdLoader.setInterstitialAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoaded(InterstitialAd ad) {
                        loading = false;
                        // A null ad is routed through onInterstitialAdError, so it logs failure
                        // event 8 and moves on to the next entry.
                        if (ad == null) {
                            // 返回广告字段为空，认为是一个强制No Fill
                            this.onInterstitialAdError(InterstitialErrorCode.NETWORK_RETURN_NULL_RESULT);
                            return;
                        }
                        final InterstitialAdWrapper interstitialAdWrapper = new InterstitialAdWrapper(context, 2,
                                placementId, interstitialAdOptions.isCheckFbApp());
                        interstitialAdWrapper.interstitialAd = ad;
                        // The callback runs first, then the wrapper is stored under placementId,
                        // the key startLoad looks up.
                        notifyAdLoaded(interstitialAdWrapper);
                        InterstitialAdCache.getInstance().putAd(placementId, interstitialAdWrapper);
                    }

                    @Override
                    public void onInterstitialAdError(InterstitialErrorCode errorCode) {
                        // InterstitialAd加载失败
                        logEvent(8);
                        // This call is what chains the entries.
                        loadNextSource();
                    }

                });
                interstitialAdLoader.loadAd();
                logLoadEvent(true);
            } else {
                // 其他类型按原始策略加载native广告
                loadNativeAd(requestStrategy);
            }
        } catch (Exception e) {
            // An exception while building or starting any request ends the whole run with the
            // no-fill message instead of trying later entries.
            loading = false;
            if (this.callback != null) {
                this.callback.onAdFailed("All source No Fill");
            }
        }
    }


    /**
     * Builds a native loader for one strategy string, asking it to prepare icon and banner and
     * passing parallel-request, best-waiting-time, app-check and expiry settings from the
     * interstitial options.
     */
    private void loadNativeAd(final String nextStrategy) {
        loading = true;

        final InterstitialAdOptions interstitialAdOptions = parameters.getInterstitialAdOptions();
        long bestWaitingTimeout = interstitialAdOptions.getBestWaitingTime();
        boolean parallelRequest = interstitialAdOptions.isParallelRequest();
        long adSourceTimeout = parameters.getAdSourceTimeout();
        NativeAdLoader.Builder adLoaderBuilder = new NativeAdLoader.Builder(context, placementId);
        adLoaderBuilder.forNativeAdSourcesByStrategy(nextStrategy, adSourceTimeout);
        NativeAdOptions options = new NativeAdOptions.Builder().setPrepareIcon(true).setPrepareBanner(true)
                .setParallelRequest(parallelRequest)
                .setBestWaitingTime(bestWaitingTimeout)
                .setCheckFbApp(interstitialAdOptions.isCheckFbApp())
                .setAdSourceExpireTimeStrategy(getAdSourceExpireTimeStrategy())
                .build();

        nativeAdLoader = adLoaderBuilder.withNativeAdOptions(options).build();
        nativeAdLoader.setNativeAdListener(new NativeAdListener() {

            @Override
            public void onNativeLoad(NativeAd ad) {
                loading = false;
                // A null ad is treated as a failure, logging event 4 and moving to the next entry.
                if (ad == null) {
                    // 返回广告字段为空，认为是一个强制No Fill
                    this.onNativeFail(NativeErrorCode.NETWORK_RETURN_NULL_RESULT);
                    return;
                }
                // Type 1 marks a native-backed wrapper, which also carries the click strategy and
                // custom click source; the interstitial path uses 2.
                final InterstitialAdWrapper interstitialAdWrapper = new InterstitialAdWrapper(context, 1,
                        placementId, interstitialAdOptions.getNativeAdClickStrategy(),
                        interstitialAdOptions.getCustomClickAdSource(), interstitialAdOptions.isCheckFbApp());
                interstitialAdWrapper.nativeAd = ad;
                notifyAdLoaded(interstitialAdWrapper);
                InterstitialAdCache.getInstance().putAd(placementId, interstitialAdWrapper);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                logEvent(4);
                loadNextSource();
            }

        });
        nativeAdLoader.loadAd();
        logLoadEvent(false);

    }

    /**
     * Success offsets depend on the wrapper: when getAdType returns 1 the native ad's event type
     * selects 2 or 3, otherwise the interstitial ad's selects 6 or 7.
     */
    private void notifyAdLoaded(InterstitialAdWrapper interstitialAdWrapper) {
        if (this.callback != null) {
            this.callback.onAdLoaded(interstitialAdWrapper);
        }
        //成功
        if(interstitialAdWrapper.getAdType() == 1){
            statisticsEventLog(interstitialAdWrapper.nativeAd.getCustomEventType(), 2, 3);
        }else{
            statisticsEventLog(interstitialAdWrapper.interstitialAd.getCustomEventType(), 6, 7);
        }
    }

    /**
     * Start offsets are 5 for interstitial and 1 for native; the matching failure offsets are 8
     * and 4.
     */
    private void logLoadEvent(boolean isInterstitial) {
        if (isInterstitial) {
            logEvent(5);
        } else {
            logEvent(1);
        }
    }

    /**
     * Drops the callback and destroys the loaders.
     */
    public void destroy() {
        // Only the most recent loader of each kind is held, because every request overwrites these
        // fields, so earlier loaders from the same run are not destroyed here.
        this.callback = null;
        if (interstitialAdLoader != null) {
            interstitialAdLoader.setInterstitialAdListener(null);
            interstitialAdLoader.destroy();
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.setNativeAdListener(null);
            nativeAdLoader.destroy();
        }
        loading = false;
    }

    /**
     * Prefers the interstitial options' value and falls back to the global parameter when that is
     * null or empty; both loader kinds receive the result.
     */
    public String getAdSourceExpireTimeStrategy() {
        String expiredTimeRule = "";
        if (parameters != null) {
            if (parameters.getInterstitialAdOptions() != null) {
                expiredTimeRule = parameters.getInterstitialAdOptions().getAdSourceExpireTimeStrategy();
            }
            if (TextUtils.isEmpty(expiredTimeRule)) {
                // 获取全局的对象
                expiredTimeRule = parameters.getAdSourceExpireTimeStrategy();
            }
        }
        return expiredTimeRule;
    }

    /**
     * 当前请求器是否正在请求中
     *
     * @return 是否正在获取中
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * With a base code of 1000, logEvent(5) logs 1005; while the logger's base is 0, AD_BASE stays
     * -1 and nothing is logged, and without a logger nothing is logged.
     */
    public void logEvent(int adEvent) {
        if (logger != null) {
            if (AD_BASE == -1 && logger.getStatisticBaseCode() != 0) {
                AD_BASE = logger.getStatisticBaseCode();
            }
            if (AD_BASE != -1) {
                logger.logEvent(AD_BASE + adEvent);
            }
        }
    }

    public void setInterstitialAdCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    public void setStatisticLogger(ILogger logger) {
        this.logger = logger;
    }

    public void startLoad() {
        startLoad(null);
    }

    /**
     * FACEBOOK_INTERSTITIAL logs facebookEvent and ADMOB_INTERSTITIAL logs admobEvent; any other
     * type, or a code of zero or less, logs nothing.
     */
    public void statisticsEventLog(CustomEventType type, int facebookEvent, int admobEvent) {
        if (type == CustomEventType.FACEBOOK_INTERSTITIAL) {
            if (facebookEvent > 0) {
                logEvent(facebookEvent);
            }
        } else if (type == CustomEventType.ADMOB_INTERSTITIAL) {
            if (admobEvent > 0) {
                logEvent(admobEvent);
            }
        }
    }

    /**
     * Same selection for the native event types FACEBOOK_NATIVE and ADMOB_NATIVE.
     */
    public void statisticsEventLog(org.galvalor.stark.nativeads.CustomEventType type, int facebookEvent, int admobEvent) {
        if (type == org.galvalor.stark.nativeads.CustomEventType.FACEBOOK_NATIVE) {
            if (facebookEvent > 0) {
                logEvent(facebookEvent);
            }
        } else if (type == org.galvalor.stark.nativeads.CustomEventType.ADMOB_NATIVE) {
            if (admobEvent > 0) {
                logEvent(admobEvent);
            }
        }
    }
}
