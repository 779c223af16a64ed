/*
 * Serves one native ad for the charging-locker placement, reusing the held ad while it is still
 * fresh and otherwise starting a throttled load. requestAd first checks the feature switch, then
 * tries the cached nativeAd; an ad that is destroyed, expired, clicked or already impressed is
 * torn down instead. A new load starts only when the stored request time is outside the configured
 * interval and no loader is mid-load. Such a load replaces any previous loader and ad and records
 * the time in AdTimePrefs. On success it stores the ad, hands it to the caller and binds click
 * tracking through bindEventListener.
 */
package app.ad.manager;

import android.content.Context;
import android.view.View;

import ad.callback.NativeAdListener2;
import app.config.LockerAdProp;
import app.placement.AdPlacement;
import app.ad.prefs.AdTimePrefs;
import app.ads.AdStrategyUtils;
import app.locker.track.AdClickTracker;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class NativeAdManager {

    private static NativeAdManager instance;

    private Context context;
    public  NativeAdLoader loader;
    public  NativeAd       nativeAd;

    private NativeAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void requestAd(final NativeAdListener2 listener2) {

        // Every LockerAdProp lookup in this method uses index 0; when this switch is off nothing
        // is loaded and listener2 is never called.
        if (LockerAdProp.getInstance(context).isEnabled(0)) {

            if (nativeAd != null) {
                boolean canUseCache = false;
                // An ad is reusable only while none of the four states holds, so a single
                // impression or click retires it.
                if (nativeAd != null && !(nativeAd.isDestroyed() || nativeAd.isExpired() || nativeAd.isClicked() || nativeAd.isRecordedImpression())) {
                    canUseCache = true;
                    listener2.onNativeAdLoaded(nativeAd);
                    bindEventListener(nativeAd);
                } else {
                    if (nativeAd != null) {
                        // A stale ad is detached from views and listeners and destroyed before a
                        // fresh load is considered.
                        nativeAd.clear(null);
                        nativeAd.setNativeEventListener(null);
                        nativeAd.destroy();
                    }
                }
                // Returning here avoids a new request right after a usable ad was delivered.
                if (canUseCache) {
                    return;
                }
            }

            boolean beyondLimit = true;
            long newTime = System.currentTimeMillis();
            long lastTime = AdTimePrefs.getLong(context, "key_ad_charging_request_time");
            long interval = LockerAdProp.getInstance(context).getIntervalMs(0);
            // Throttle: with interval 60000, last 1000000 and now 1030000 the gap is 30000, so no
            // load starts. A stored time in the future fails newTime > lastTime and allows a load,
            // as does a missing time, which reads as 0, unless the interval is huge.
            if (newTime > lastTime && newTime - lastTime <= interval) {
                beyondLimit = false;
            }

            // A load in progress blocks a new one, so a caller arriving mid-load gets no callback
            // on its own listener2.
            if (beyondLimit && (loader == null || !loader.isLoading())) {
                String strategy = AdStrategyUtils.getStrategyForPlacement(context, AdPlacement.CHARGING_LOCKER_AD);
                String placementId = AdPlacement.CHARGING_LOCKER_AD.unitId;
                long adSourceTimeout = LockerAdProp.getInstance(context).getTimeoutMs(0);
                long bestWaitingTime = LockerAdProp.getInstance(context).getBestWaitMs(0);
                boolean isParallel = LockerAdProp.getInstance(context).isRequestTypeSet(0);
                String cacheStrategy = LockerAdProp.getInstance(context).getExpireStrategy(0);
                // The old loader's listener is removed before destroy, detaching the previous
                // caller's listener from it.
                if (loader != null) {
                    loader.setNativeAdListener(null);
                    loader.destroy();
                }
                // Any held ad is destroyed before loading, but nativeAd keeps pointing at it until
                // a new ad arrives.
                if (nativeAd != null) {
                    nativeAd.setNativeEventListener(null);
                    nativeAd.destroy();
                }

                // The loader uses the placement's strategy with the source timeout. Parallel or
                // serial requests, best-waiting time and expiry strategy all come from slot 0, and
                // ads are laid out for a card window container.
                loader = new NativeAdLoader.Builder(context, placementId)
                        .forNativeAdSourcesByStrategy(strategy, adSourceTimeout)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setParallelRequest(isParallel)
                                .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                                .setBestWaitingTime(bestWaitingTime)
                                .setAdSourceExpireTimeStrategy(cacheStrategy)
                                .build())
                        .build();
                loader.setNativeAdListener(new NativeAdListener() {
                    @Override
                    public void onNativeLoad(NativeAd ad) {
                        if (ad != null) {
                            // A loaded ad is stored only when a listener was supplied; with a null
                            // listener2 the field is not updated.
                            if (listener2 != null) {
                                nativeAd = ad;
                                listener2.onNativeAdLoaded(nativeAd);
                                bindEventListener(nativeAd);
                            }
                        } else {
                            // A null ad goes to the failure path with no error code, which that
                            // path then skips because it needs a non-null error.
                            onNativeFail(null);
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode error) {
                        if (listener2 != null && error != null) {
                            error.toString();
                        }
                    }
                });
                loader.loadAd();
                // The timestamp is saved right after loadAd is called, so throttling counts from
                // the request, not from when an ad arrives.
                AdTimePrefs.setLong(context, "key_ad_charging_request_time", System.currentTimeMillis());
            }
        }
    }

    private void bindEventListener(final NativeAd nativeAd) {
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (nativeAd != null) {
                    CustomEventType customEventType = nativeAd.getCustomEventType();
                    switch (customEventType) {
                        case UNION_OFFER:
                            break;
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }

            @Override
            public void onClick(View view) {
                // Each click is tracked before the network branch, whatever the ad type.
                AdClickTracker.trackClick(context);
                if (nativeAd != null) {
                    CustomEventType customEventType = nativeAd.getCustomEventType();
                    switch (customEventType) {
                        case UNION_OFFER:
                            break;
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }
        });
    }
}
