/*
 * Receives results from the loader built in CallShowManager.loadAd, stores a loaded ad into the
 * shared AdCache, and logs load, impression, click and failure actions. Each impression updates a
 * daily show counter in preferences, which loadAd reads to decide whether another load is allowed.
 * Impressions and clicks are passed on to the cache's listener when one is set.
 */
package org.welberia.callshow.module;

import android.view.View;

import org.welberia.callshow.stats.ActionLogger;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

final class AdCacheListener implements NativeAdListener {
    final AdCache cache;

    AdCacheListener(AdCache adCache) {
        this.cache = adCache;
    }

    @Override
    public final void onNativeLoad(final NativeAd nativeAd) {
        // A null ad is routed to onNativeFail as a no-fill error, so it is logged as a failure.
        if (nativeAd != null) {
            cache.ad = nativeAd;
            ActionLogger.logAction(cache.context, 6);
            cache.ad.setNativeEventListener(new NativeAd.NativeEventListener() {
                @Override
                public final void onImpression(View view) {
                    // 广告展示记录
                    long lastShowMills = CallShowPrefs.getLong(cache.context, "ap_key_last_show_ad_time");
                    long currentTime = System.currentTimeMillis();
                    // The window lasts 24 hours (86400000 ms) from its start time. For example, a
                    // show 25 hours after the start opens a new window at the current time with
                    // count 1, while a show one hour after the start raises the stored count, say
                    // from 1 to 2.
                    if (currentTime - lastShowMills >= 86400000L) {
                        CallShowPrefs.putLong(cache.context, "ap_key_last_show_ad_time", currentTime);
                        CallShowPrefs.putInt(cache.context, "ap_key_last_show_ad_count", 1);
                    } else {
                        int showCount = CallShowPrefs.getInt(cache.context, "ap_key_last_show_ad_count");
                        CallShowPrefs.putInt(cache.context, "ap_key_last_show_ad_count", showCount + 1);
                    }
                    ActionLogger.logAction(cache.context, 7);
                    if (cache.listener != null) {
                        cache.listener.onImpression(view);
                    }
                }

                @Override
                public final void onClick(View view) {
                    // 广告点击记录(广告渠道)
                    if (nativeAd != null) {
                        // Each ad source type logs its own action code; types not listed log
                        // nothing but are still forwarded.
                        CustomEventType eventType = nativeAd.getCustomEventType();
                        switch (eventType) {
                            case FACEBOOK_NATIVE:
                                ActionLogger.logAction(cache.context, 8);
                                break;
                            case ADMOB_NATIVE:
                                ActionLogger.logAction(cache.context, 9);
                                break;
                            case UNION_OFFER:
                                ActionLogger.logAction(cache.context, 10);
                                break;
                            case MY_TARGET_NATIVE:
                                ActionLogger.logAction(cache.context, 12);
                                break;
                            case APP_LOVIN_NATIVE:
                                ActionLogger.logAction(cache.context, 11);
                                break;
                            default:
                                break;
                        }
                    }
                    if (cache.listener != null) {
                        cache.listener.onClick(view);
                    }
                }
            });
        } else {
            onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void onNativeFail(NativeErrorCode nativeErrorCode) {
        // Only logs the failure; any ad cached earlier stays in place.
        ActionLogger.logAction(cache.context, 13);
    }
}
