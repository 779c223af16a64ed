/*
 * Loads and caches one rendered native ad. loadAd hands an unexpired cached ad straight to the
 * caller. Otherwise it stores the caller's callback, builds a loader from local settings that
 * remote config can override, and starts a load unless one is already running. The library then
 * calls onNativeLoad or onNativeFail on this object, and these pass the result to the stored
 * callback and to the NativeAdHub listener.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.text.TextUtils;

import com.dalrarel.shuffle.hub.NativeAdHub;

import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.Listener.RenderNativeAdListener;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RenderNativeAd;
import org.galvalor.stark.nativeads.RenderNativeAdLoader;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.renderer.StaticNativeAdRenderer;

/**
 * 负责加载本地广告
 */
public class NativeAdManager implements RenderNativeAdListener {

    private static NativeAdManager sInstance;

    /**
     * Kept between calls so isLoading can stop a second load from starting while one is in flight.
     */
    RenderNativeAdLoader loader;
    NativeAdCallback callback;
    /**
     * Last ad delivered by the loader; loadAd reuses it until isExpired reports true.
     */
    RenderNativeAd nativeAd;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        if (sInstance == null) {
            synchronized (NativeAdManager.class) {
                if (sInstance == null) {
                    sInstance = new NativeAdManager();
                }
            }
        }
        return sInstance;
    }

    public final void loadAd(Context context, NativeAdCallback callback) {
        Context appCtx = context.getApplicationContext();
        if (nativeAd == null || nativeAd.isExpired()) {
            // Assigned before the loading check, so a call made during a running load replaces the
            // earlier callback and only the newest caller hears the result.
            this.callback = callback;
            if (loader == null || !loader.isLoading()) {
                // 创建完全自定义的ViewBinder
                final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.fb_banner_dialog_ad_view)
                        .titleId(R.id.textview_title)
                        .textId(R.id.textview_summary)
                        .mediaViewId(R.id.mediaview_banner)
                        .iconImageId(R.id.imageView_icon)
                        .callToActionId(R.id.button_install)
                        .adChoiceViewGroupId(R.id.ad_choice)
                        .build();

                ShufflePrefs prefs = ShufflePrefs.getInstance(appCtx);
                String key = "shuffle.stark.expire.time.strategy";
                // The local value serves as the remote default; a missing value becomes the empty
                // string.
                String defaultValue = prefs.get(key);
                if (TextUtils.isEmpty(defaultValue)) {
                    defaultValue = "";
                }
                String expireTimeStrategy = prefs.remoteConfig.getString(prefs.context, "UGYoFeZ", defaultValue);

                key = "shuffle.ad.load.timeout.second";
                prefs = ShufflePrefs.getInstance(appCtx);
                int defValue = prefs.getInt(key, 20);
                defValue = prefs.remoteConfig.getInt(prefs.context, "FEjrt0", defValue);
                // Converts seconds to milliseconds and clamps negatives to 0: the default 20 gives
                // 20000, and -5 gives 0.
                long timeout = (defValue < 0 ? 0 : defValue) * 1000L;

                key = "shuffle.ad.best.waiting.second";
                prefs = ShufflePrefs.getInstance(appCtx);
                defValue = prefs.getInt(key, 5);
                defValue = prefs.remoteConfig.getInt(prefs.context, "7NVwGS", defValue);
                // Zero or negative falls back to 5 seconds, so 0 gives 5000 ms and 8 gives 8000
                // ms.
                long bestWaitingTime = (defValue <= 0 ? 5 : defValue) * 1000L;

                key = "shuffle.ad.source.strategy";
                prefs = ShufflePrefs.getInstance(appCtx);
                // The shared SourceStrategyProp value for the same key is passed as the default
                // before the remote lookup.
                defaultValue = StarkConfigUtils.getSourceStrategyString(prefs, key,
                        org.galvalor.strategy.SourceStrategyProp.getInstance(prefs.context).get(key));
                String configStrategy = prefs.remoteConfig.getSourceStrategyString(prefs.context, "LaRvOw5", "zaX0CrO", defaultValue);

                key = "shuffle.ad.request.type";
                prefs = ShufflePrefs.getInstance(appCtx);
                defValue = prefs.getInt(key, 0);
                defValue = prefs.remoteConfig.getInt(prefs.context, "2k6Jga", defValue);

                // Only exactly 1 turns parallel requests on; any value outside 0..1 counts as 0,
                // so 2 or -1 gives false.
                boolean parallelRequest = (defValue > 1 || defValue < 0 ? 0 : defValue) == 1;

                key = "stark.check.fb.app.enable";
                prefs = ShufflePrefs.getInstance(appCtx);
                defValue = prefs.getInt(key, 1);
                defValue = prefs.remoteConfig.getInt(prefs.context, "eQdhGh", defValue);
                // Same 0/1 clamping as above, but the local default is 1, so the check stays on
                // unless configured off.
                boolean checkFbApp = (defValue > 1 || defValue < 0 ? 0 : defValue) == 1;

                key = "shuffle.admob.expire.time.second";
                prefs = ShufflePrefs.getInstance(appCtx);
                long admobExpireTimeMs = prefs.getLong(key, 3600);
                prefs.remoteConfig.getLong(prefs.context, "RaXIOLc", admobExpireTimeMs);

                key = "shuffle.facebook.expire.time.second";
                prefs = ShufflePrefs.getInstance(appCtx);
                long fbExpireTimeMs = prefs.getLong(key, 21600);
                prefs.remoteConfig.getLong(prefs.context,"RGao5Eo",fbExpireTimeMs);

                // Banner and icon images are requested up front, together with the timing and
                // request settings computed above.
                NativeAdOptions options = new NativeAdOptions.Builder().setPrepareBanner(true)
                        .setPrepareIcon(true)
                        .setAdSourceExpireTimeStrategy(expireTimeStrategy)
                        .setBestWaitingTime(bestWaitingTime)
                        .setParallelRequest(parallelRequest)
                        .setCheckFbApp(checkFbApp)
                        .build();

                // The timeout bounds the strategy-driven source requests made by this loader.
                loader = new RenderNativeAdLoader
                        .Builder(appCtx, "M-Shuffle-S-0001", viewBinder)
                        //默认设置
                        .forNativeAdSourcesByStrategy(configStrategy, timeout)
                        .withNativeAdOptions(options)
                        .build();
                // 注册自定义的 Renderer
                loader.registerAdRenderer(new StaticNativeAdRenderer(viewBinder));

                // The listener is set before loadAd so that even an immediate result reaches
                // onNativeLoad or onNativeFail.
                loader.setRenderNativeAdListener(this);
                loader.loadAd();
                if (NativeAdHub.listener != null) {
                    NativeAdHub.listener.onAdLoadStarted();
                }
            }
        } else {
            // A cached ad is delivered synchronously; the stored callback is left unchanged and
            // the hub is not told.
            if (callback != null) {
                callback.onLoaded(nativeAd);
            }
        }
    }

    @Override
    public void onNativeLoad(RenderNativeAd nativeAd) {
        if (nativeAd != null) {
            this.nativeAd = nativeAd;
            if (callback != null) {
                callback.onLoaded(nativeAd);
            }
            if (NativeAdHub.listener != null) {
                NativeAdHub.listener.onAdLoaded(nativeAd);
            }
        } else {
            // A null result goes through the failure path with a no-fill code.
            onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // The error code is not passed on, and any cached ad is kept.
        if (callback != null) {
            callback.onLoadFailed();
        }
        NativeAdHub.notifyFailed();
    }

    public interface NativeAdCallback {
        void onLoaded(RenderNativeAd ad);

        void onLoadFailed();
    }
}
