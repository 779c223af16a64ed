package app.ad.manager;

import ad.callback.NativeAdListener2;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * Load listener of the weather page's native ad: the loaded ad becomes the cache's ad, its
 * events are tracked, and the page gets it.
 */
public final class NativeAdCache2$1 implements NativeAdListener {
    final NativeAdCache2 cache;
    final NativeAdListener2 listener;

    public NativeAdCache2$1(NativeAdCache2 cache, NativeAdListener2 listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {
        if (ad != null) {
            this.cache.nativeAd = ad;
            this.cache.bindEventListener(ad);
            if (this.listener != null) {
                this.listener.onNativeAdLoaded(ad);
            }
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
    }
}
