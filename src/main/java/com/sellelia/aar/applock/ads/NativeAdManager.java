/*
 * Drives the loading of a single native ad for the app lock and counts its impressions and clicks.
 * loadAd reads every setting from AppLockConfig, pairing each local prop with a remote override.
 * It proceeds only when ads are enabled, the load interval has passed, the daily show limit is not
 * reached, no loader is running, and the held ad is missing, expired or already shown. The loaded
 * ad is kept in the public nativeAd field. Its event listener updates the daily show counter in
 * UntimeCards, logs tracker events per ad source and forwards each event to the optional
 * eventListener.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sellelia.aar.applock.config.AppLockConfig;
import com.sellelia.aar.applock.track.AppLockTracker;

import org.galvalor.strategy.SourceStrategyProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class NativeAdManager {
    private static NativeAdManager sInstance = null;
    /**
     * Time of the last started request; loadAd compares it with the load interval.
     */
    private final static String KEY_LAST_LOAD_AD_TIME = "ap_key_last_load_ad_time";
    /**
     * Start of the current 24-hour show window, not the latest impression: onImpression rewrites
     * it only once a full day has passed.
     */
    private final static String KEY_LAST_SHOW_AD_TIME = "ap_key_last_show_ad_time";
    /**
     * Number of impressions counted inside that window, compared with al.ad.max.count.
     */
    private final static String KEY_LAST_SHOW_AD_COUNT = "ap_key_last_show_ad_count";

    Context context;
    private NativeAdLoader loader;
    /**
     * Latest ad delivered by the loader; it is replaced on each successful load and read by the
     * impression and click handlers.
     */
    public NativeAd nativeAd;
    /**
     * Optional listener that receives each impression and click after the counters and tracker
     * events are updated.
     */
    NativeAd.NativeEventListener eventListener;

    private NativeAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With a null context no instance is created, so a first call with null returns null; once the
     * instance exists, every later call returns it whatever the argument.
     */
    public static NativeAdManager getInstance(Context context) {
        if (context != null) {
            if (sInstance == null) {
                synchronized (NativeAdManager.class) {
                    if (sInstance == null) {
                        sInstance = new NativeAdManager(context);
                    }
                }
            }
        }

        return sInstance;
    }

    public final void loadAd() {
        AppLockConfig config = AppLockConfig.getInstance(this.context);
        String key = "al.ad.enable";
        int enable = config.getInt(key, 1);
        enable = config.remoteConfig.getInt(config.context, "GHWGN2k", enable);
        // Any resolved value other than 1, including 0 or 2, turns loading off.
        boolean disabled = enable == 1 ? false : true;
        if (disabled) {
            return;
        }

        boolean timeConditionReached = false;
        long lastAdRequestTime = UntimeCards.getLong(context, KEY_LAST_LOAD_AD_TIME);

        AppLockConfig loadConfig = AppLockConfig.getInstance(this.context);
        int loadInterval = 360;             // 两次请求最小间隔,默认6h ;
        String loadIntervalKey = "al.ad.interval.load.m";
        loadInterval = loadConfig.getInt(loadIntervalKey, loadInterval);
        // The local value serves as the remote default; a value below zero falls back to 360
        // minutes, while 0 is kept.
        loadInterval = loadConfig.remoteConfig.getInt(loadConfig.context, "6aYuzZY", loadInterval);
        if (loadInterval < 0) {
            loadInterval = 360;             // 两次请求最小间隔,默认6h ;
        }

        // Converts minutes to milliseconds with a long literal so the product cannot overflow int:
        // 360 × 60000 = 21600000 ms, which is six hours.
        long loadTime = loadInterval * 60000L;
        long systemTime = System.currentTimeMillis();
        // A stored time later than now also passes, so a clock that is set back does not lock out
        // requests.
        timeConditionReached = (systemTime < lastAdRequestTime ||
                systemTime - lastAdRequestTime > loadTime);

        boolean isReachMaxRequestCount = false;
        // The daily limit is evaluated only when the time gate has passed; otherwise loading stops
        // anyway.
        if (timeConditionReached) {
            int lastShowCount = UntimeCards.getInt(context, KEY_LAST_SHOW_AD_COUNT);
            AppLockConfig showLimitConfig = AppLockConfig.getInstance(this.context);
            int maxRequestCount = 2;
            String maxCountKey = "al.ad.max.count";
            maxRequestCount = showLimitConfig.getInt(maxCountKey, maxRequestCount);
            maxRequestCount = showLimitConfig.remoteConfig.getInt(showLimitConfig.context, "baz46lJ", maxRequestCount);
            if (maxRequestCount < 0) {
                maxRequestCount = 2;
            }
            long lastTime = UntimeCards.getLong(context, KEY_LAST_SHOW_AD_TIME);
            long systemTimeReach = System.currentTimeMillis();
            // Loading is blocked only while both conditions hold. With the default limit of 2, a
            // count of 2 and a window started 3 hours ago block it; the same count with a window
            // 25 hours old does not.
            isReachMaxRequestCount = (lastShowCount >= maxRequestCount &&
                    systemTimeReach - lastTime < 24 * 60 * 60 * 1000);
        }

        // A missing or expired ad means a fresh one is needed.
        boolean theLastAdIsExpired = nativeAd == null || nativeAd.isExpired();

        // An ad that is still valid but already recorded as shown also allows a new request, so a
        // shown ad can be replaced before it expires.
        boolean isNoAdWats = nativeAd != null && !nativeAd.isExpired() && nativeAd.isRecordedImpression();

        // A loader that is still loading blocks a second request; a finished one is replaced.
        if (timeConditionReached && !isReachMaxRequestCount && (loader == null || !loader.isLoading())) {
            if (theLastAdIsExpired || isNoAdWats) {
                AppLockConfig requestConfig = AppLockConfig.getInstance(this.context);
                /**
                 * "al"为 app_lock 的缩写
                 * */
                String sourceStrategyKey = "al.ad.strategy";
                // Resolves the strategy in two stages: StarkConfigUtils combines the local prop
                // and SourceStrategyProp under al.ad.strategy, and that result becomes the default
                // for the remote key pair.
                String sourceStrategy = StarkConfigUtils.getSourceStrategyString(requestConfig,
                        sourceStrategyKey,
                        SourceStrategyProp.getInstance(requestConfig.context)
                                .get(sourceStrategyKey));
                sourceStrategy = requestConfig.remoteConfig.getSourceStrategyString(requestConfig.context,
                        "ha2yyxi", "KH79Alb",
                        sourceStrategy);

                int sourceTimeoutSecond = 20;       //请求源的超时时间
                String sourceTimeoutKey = "al.ad.source.timeout.second";
                sourceTimeoutSecond = requestConfig.getInt(sourceTimeoutKey, sourceTimeoutSecond);
                sourceTimeoutSecond = requestConfig.remoteConfig.getInt(requestConfig.context,
                        "nPwV6RR", sourceTimeoutSecond);
                // A zero or negative timeout becomes 20 s; 20 gives 20000 ms.
                if (sourceTimeoutSecond <= 0) {
                    sourceTimeoutSecond = 20;
                }
                long sourceTimeoutMillis = sourceTimeoutSecond * 1000L;        //转成毫秒

                //设置最佳等待时间
                int bestWaitingSeconds = 5;
                String bestWaitingTimeKey = "al.ad.best.waiting.second";
                bestWaitingSeconds = requestConfig.getInt(bestWaitingTimeKey, bestWaitingSeconds);
                bestWaitingSeconds = requestConfig.remoteConfig.getInt(requestConfig.context, "lanfaWx",
                        bestWaitingSeconds);
                // Same clamp for the best waiting time: at least 1 s, default 5 s, which is 5000
                // ms.
                if (bestWaitingSeconds <= 0) {
                    bestWaitingSeconds = 5;
                }
                long bestWaitingMillis = 1000L * bestWaitingSeconds;      //转成毫秒

                int parallel = 1;  //是否是并行请求
                String parallelKey = "al.ad.request.type";
                parallel = requestConfig.getInt(parallelKey, parallel);
                parallel = requestConfig.remoteConfig.getInt(requestConfig.context, "k54SxB", parallel);
                // Unlike the interstitial config, the default here is 1, so requests run in
                // parallel unless the resolved value differs from 1.
                boolean isParallelRequest = parallel == 1;

                //检测facebook合法性
                AppLockConfig checkFbConfig = AppLockConfig.getInstance(this.context);
                int checkFbApp = 0;
                String checkFbKey = "stark.check.fb.app.enable";
                checkFbApp = checkFbConfig.getInt(checkFbKey, checkFbApp);
                checkFbApp = checkFbConfig.remoteConfig.getInt(checkFbConfig.context, "lPwgeRB", checkFbApp);
                // Values outside 0 and 1 fall back to 0, which leaves the check off.
                if (checkFbApp > 1 || checkFbApp < 0) {
                    checkFbApp = 0;
                }
                boolean isCheckFbApp = false;

                if (checkFbApp == 1) {
                    isCheckFbApp = true;
                }

                //设置sdk广告源的超时策略
                AppLockConfig expireAppLockConfig = AppLockConfig.getInstance(this.context);
                String expireTimeStrategy = expireAppLockConfig.get("al.ad.expire.time.strategy");
                // A missing strategy is replaced by an empty string, so the options builder never
                // receives null.
                if (TextUtils.isEmpty(expireTimeStrategy)) {
                    expireTimeStrategy = "";
                }

                // Each request builds a new loader under the fixed unit id and drops the reference
                // to any finished earlier loader.
                loader = new NativeAdLoader.Builder(this.context, "M-AppLocker-S-0011")
                        .forNativeAdSourcesByStrategy(sourceStrategy, sourceTimeoutMillis)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setBestWaitingTime(bestWaitingMillis)
                                .setParallelRequest(isParallelRequest)
                                .setCheckFbApp(isCheckFbApp)
                                .setAdSourceExpireTimeStrategy(expireTimeStrategy)
                                .build())
                        .build();

                loader.setNativeAdListener(new NativeAdListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        // A null result is routed to onNativeFail as no-fill, so it is tracked
                        // like any other failure and the held ad is kept.
                        if (nativeAd != null) {
                            NativeAdManager.this.nativeAd = nativeAd;
                            AppLockTracker.logEvent(1101);
                            NativeAdManager.this.nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                                @Override
                                public void onImpression(View view) {
                                    long lastShowTime = UntimeCards.getLong(context, KEY_LAST_SHOW_AD_TIME);
                                    long currentTime = System.currentTimeMillis();
                                    // Once 24 hours have passed since the window start, the window
                                    // restarts now with a count of 1. Otherwise the count rises by
                                    // one, for example from 1 to 2, which with the default limit
                                    // of 2 blocks further loads until the window ends.
                                    if (currentTime - lastShowTime >= 24 * 60 * 60 * 1000) {
                                        UntimeCards.putLong(context, KEY_LAST_SHOW_AD_TIME, currentTime);
                                        UntimeCards.putInt(context, KEY_LAST_SHOW_AD_COUNT, 1);
                                    } else {
                                        int lastShowCount = UntimeCards.getInt(context, KEY_LAST_SHOW_AD_COUNT);
                                        lastShowCount++;
                                        UntimeCards.putInt(context, KEY_LAST_SHOW_AD_COUNT, lastShowCount);
                                    }
                                    AppLockTracker.logEvent(1103);
                                    if (NativeAdManager.this.nativeAd != null) {
                                        // Logs a tracker event for the impression per ad source;
                                        // sources not listed log only the generic event above.
                                        CustomEventType customEventType = NativeAdManager.this.nativeAd.getCustomEventType();
                                        switch (customEventType) {
                                            case FACEBOOK_NATIVE:
                                                AppLockTracker.logEvent(1105);
                                                break;
                                            case ADMOB_NATIVE:
                                                AppLockTracker.logEvent(1104);
                                                break;
                                            case APP_LOVIN_NATIVE:
                                                AppLockTracker.logEvent(1106);
                                                break;
                                            case MY_TARGET_NATIVE:
                                                AppLockTracker.logEvent(1107);
                                                break;
                                            case UNION_OFFER:
                                                AppLockTracker.logEvent(1114);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (eventListener != null) {
                                        eventListener.onImpression(view);
                                    }
                                }

                                @Override
                                public void onClick(View view) {
                                    if (NativeAdManager.this.nativeAd != null) {
                                        // Clicks log only a per-source event; unlike impressions,
                                        // they leave the show counter untouched.
                                        CustomEventType customEventType = NativeAdManager.this.nativeAd.getCustomEventType();
                                        switch (customEventType) {
                                            case FACEBOOK_NATIVE:
                                                AppLockTracker.logEvent(1109);
                                                break;
                                            case ADMOB_NATIVE:
                                                AppLockTracker.logEvent(1113);
                                                break;
                                            case APP_LOVIN_NATIVE:
                                                AppLockTracker.logEvent(1110);
                                                break;
                                            case MY_TARGET_NATIVE:
                                                AppLockTracker.logEvent(1111);
                                                break;
                                            case UNION_OFFER:
                                                AppLockTracker.logEvent(1112);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (eventListener != null) {
                                        eventListener.onClick(view);
                                    }
                                }
                            });
                        } else {
                            this.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode adError) {
                        AppLockTracker.logEvent(1102);
                    }
                });

                // The load starts before the timestamp is saved, and the time is stored whatever
                // the outcome, so a failed request still waits out the full interval.
                loader.loadAd();

                UntimeCards.putLong(context, KEY_LAST_LOAD_AD_TIME,
                        System.currentTimeMillis());
                AppLockTracker.logEvent(1100);
            }
        }
    }
}
