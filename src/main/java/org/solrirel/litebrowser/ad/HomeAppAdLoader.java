/*
 * Process-wide loader for home-screen native ads, reached through getInstance. preload returns at
 * once when the feature is disabled. Otherwise it hands back the cached ad if that ad is still
 * usable, or calls startLoad, which builds a NativeAdLoader from SuperProp settings. A finished
 * load replaces the single cached ad and, when asked to, reports it. Impressions and clicks on the
 * latest ad are forwarded through bindEventListener. Every view that uses this class shares
 * latestAd, adCache and adLoader.
 */
package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.solrirel.init.SafeBrowserInitConfig;
import org.solrirel.litebrowser.ad.prop.SuperProp;

public class HomeAppAdLoader {

    public static final boolean DEBUG = false;
    public static final String TAG = "HomeAppAdLoader";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HomeAppAdLoader instance;

    private NativeAd latestAd;

    public static final String UNIT_ID = "YOUR_AD_UNIT_ID";
    private NativeAdLoader adLoader;

    private Context appContext;

    private List<NativeAd> adCache;

    private HomeAppAdLoader(Context context){
        // Keeps only the application context, so the long-lived singleton holds no reference to an
        // activity.
        appContext = context.getApplicationContext();
    }

    /**
     *
     * Singleton module
     *
     */
    public static HomeAppAdLoader getInstance(Context applicationContext) {
        // Only the first caller's context is used. Contexts passed in later calls are ignored.
        if (instance == null) {
            synchronized (HomeAppAdLoader.class) {
                if (instance == null) {
                    instance = new HomeAppAdLoader(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * ad preload entry
     *
     * @param callBack callback
     */
    public void preload(HomeAppNativeCallBack callBack) {

        boolean homeAppEnable = SuperProp.getInstance(appContext).getHomeAppAdEnable();
        if (!homeAppEnable){
            // No callback is made here, so the calling views stay hidden.
            return;
        }

        // Created lazily here. startLoad's listener adds to adCache, so preload must run at least
        // once before any load completes.
        if(adCache == null){
            adCache = new ArrayList<NativeAd>();
        }

        if (adCache.size() > 0){
            latestAd = adCache.get(0);
        }

        // While a load is in progress, the call returns without ever invoking this callback.
        if (adLoader == null || !adLoader.isLoading()) {
            // An ad that is missing, expired, already shown (impression recorded) or destroyed is
            // replaced. Otherwise the cached ad is delivered synchronously, inside this call.
            if (latestAd == null || latestAd.isExpired() || latestAd.isRecordedImpression() || latestAd.isDestroyed()) {
                startLoad(callBack, true);
            } else {
                if (callBack != null){
                    callBack.onSuccess(latestAd);
                    bindEventListener(callBack);
                }
            }
        }
    }

    /**
     * Builds a new ad loader and starts loading
     *
     * @param callBack      home app native callback
     * @param notifyOnLoad  whether to notify the callback once the ad is loaded
     */
    public void startLoad(final HomeAppNativeCallBack callBack, final boolean notifyOnLoad) {

        // Settings are read anew on every load, so a change in SuperProp takes effect on the next
        // request.
        long homeBestWaitingSecond = SuperProp.getInstance(appContext).getHomeAppAdBestWaitingSecond();
        boolean homeRequestType = SuperProp.getInstance(appContext).getHomeAppAdRequestType();
        String homeAppStrategy = SuperProp.getInstance(appContext).getHomeAppAdStrategy();
        long homeTimeOutSecond = SuperProp.getInstance(appContext).getHomeAppAdTimeOutSecond();
        boolean homeCheckFBApp = SuperProp.getInstance(appContext).getHomeAppAdCheckFb();
        String homeExpireStrategy = SuperProp.getInstance(appContext).getHomeAppAdExpireStrategy();

        adLoader = new NativeAdLoader.Builder(appContext, SafeBrowserInitConfig.AD_ID)
                .forNativeAdSourcesByStrategy(homeAppStrategy,homeTimeOutSecond)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setPrepareIcon(true)
                        .setBestWaitingTime(homeBestWaitingSecond)
                        .setParallelRequest(homeRequestType)
                        //过滤已安装的Fb广告
                        .setCheckFbApp(homeCheckFBApp)
                        .setAdSourceExpireTimeStrategy(homeExpireStrategy)
                        .build())
                .build();
        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (nativeAd != null) {

                    latestAd = nativeAd;

                    // Destroys, clears, unhooks and removes the previous ad before the new one is
                    // added, so the cache never holds more than one ad.
                    if (adCache != null && adCache.size() > 0){
                        NativeAd currentCacheAd = adCache.get(0);
                        currentCacheAd.destroy();
                        currentCacheAd.clear(null);
                        currentCacheAd.setNativeEventListener(null);
                        adCache.remove(0);
                    }

                    adCache.add(nativeAd);

                    // With notifyOnLoad false the new ad is only cached for a later preload.
                    if (notifyOnLoad){
                        if (callBack != null) {
                            callBack.onSuccess(latestAd);
                        }
                        bindEventListener(callBack);
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                if (callBack != null){
                    callBack.onFailed(nativeErrorCode.toString());
                }
            }
        });
        adLoader.loadAd();
    }

    /**
     * Hooks the listener onto latestAd as it is at this moment, together with this callback. Each
     * call sets the listener again with the newest caller's callback.
     */
    private void bindEventListener(final HomeAppNativeCallBack callBack) {
        latestAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (callBack != null){
                    callBack.onImpressionNative();
                }
                if (latestAd != null){
                    switch (latestAd.getCustomEventType()){
                        case ADMOB_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onClick(View view) {
                if (callBack != null){
                    callBack.onClickNative();
                }

                if (latestAd != null){
                    switch (latestAd.getCustomEventType()){
                        case ADMOB_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Stops the loader and detaches the latest ad. The ad is destroyed only if it is already used
     * up, so a fresh, unshown ad stays in adCache for the next preload.
     */
    public void onDestroy() {
        if (adLoader != null){
            adLoader.destroy();
            adLoader.setNativeAdListener(null);
        }

        if (latestAd != null){
            latestAd.setNativeEventListener(null);
            latestAd.clear(null);
        }

        if (latestAd != null && (latestAd.isRecordedImpression() || latestAd.isDestroyed() || latestAd.isExpired())){
            latestAd.destroy();
        }
    }

    /**
     * home app ad callback define
     */
    public interface HomeAppNativeCallBack {
        void onSuccess(NativeAd ad);
        void onFailed(Object error);
        void onImpressionNative();
        void onClickNative();
    }

}
