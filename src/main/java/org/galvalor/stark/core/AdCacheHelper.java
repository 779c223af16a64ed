package org.galvalor.stark.core;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.StaticNativeAd;

/**
 * Loaded ads that are still alive, by track key; an adapter adds its ad on load and removes it
 * when the ad is destroyed.
 */
public final class AdCacheHelper {
    private static final Map<String, StaticNativeAd> ads = new HashMap<>();

    public static synchronized void add(StaticNativeAd ad) {
        ads.put(ad.getTrackKey(), ad);
        NativeAdRequest request = ad.getRequestParameter();
        if (request != null) {
            AdCache.getInstance().put(request.sessionId, ad.getCustomEventType().mId + request.placementId);
        }
    }

    public static synchronized void remove(String trackKey) {
        ads.remove(trackKey);
    }
}
