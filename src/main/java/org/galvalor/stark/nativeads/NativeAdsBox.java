/*
 * Static entry points that start preloads from loader builders and move ads into and out of the
 * NativeAdCache singleton by placement id.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.cache.NativeAdCache;

public class NativeAdsBox {

    public static void preloadNativeAd(NativeAdLoader.Builder builder) {
        // A null builder is silently ignored. Otherwise a new loader is built and started, and no
        // reference to it is kept or returned.
        if (builder != null) {
            builder.build().loadAd();
        }
    }

    public static void preloadRenderNativeAd(RenderNativeAdLoader.Builder builder) {
        if (builder != null) {
            builder.build().loadAd();
        }
    }

    public static NativeAd getNativeAd(String placementId) {
        return NativeAdCache.getInstance().pollAd(placementId);
    }

    public static ArrayList<NativeAd> getNativeAds(String placementId, int count) {
        // count is passed to pollAds unchecked.
        return NativeAdCache.getInstance().pollAds(placementId, count);
    }

    public static void putNativeAd(String placementId, NativeAd nativeAd) {
        NativeAdCache.getInstance().addAd(placementId, nativeAd);
    }

    public static void putNativeAds(String placementId, ArrayList<NativeAd> nativeAd) {
        NativeAdCache.getInstance().addAds(placementId, nativeAd);
    }
}
