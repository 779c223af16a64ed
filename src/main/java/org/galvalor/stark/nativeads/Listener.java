package org.galvalor.stark.nativeads;

import java.util.List;

/**
 * Load callbacks of the three loaders.
 */
public interface Listener {

    interface NativeAdListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    interface NativeAdsListener {
        void onNativeLoad(List<NativeAd> nativeAds);

        void onNativeFail(NativeErrorCode errorCode);
    }

    interface RenderNativeAdListener {
        void onNativeLoad(RenderNativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
