/*
 * Load listener that moves a loaded native ad into NativeAdCache2: it stores the ad, hands it to
 * the caller's NativeAdListener2, then binds click and impression handling, in that order.
 */
package app.ad.manager;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

import ad.callback.NativeAdListener2;

public final class NativeAdCacheListener implements NativeAdListener {

    final NativeAdCache2 outer;
    final NativeAdListener2 listener;

    public NativeAdCacheListener(NativeAdCache2 cache2, NativeAdListener2 nativeListener) {
        outer = cache2;
        listener = nativeListener;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {
        // A null ad is treated as a failure with no error code.
        if (ad == null) {
            onNativeFail(null);
        } else {
            // With no listener the ad is neither stored nor bound.
            if (listener != null) {
                outer.nativeAd = ad;
                listener.onNativeAdLoaded(outer.nativeAd);
                outer.bindEventListener(outer.nativeAd);
            }
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        if (listener != null && errorCode != null)
            errorCode.toString();
    }
}
