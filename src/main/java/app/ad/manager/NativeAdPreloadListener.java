/*
 * Load listener that moves a loaded native ad into NativeAdPreloader: it stores the ad, passes it
 * to the caller's NativeAdListener2, then binds impression and click handling, in that order.
 */
package app.ad.manager;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

import ad.callback.NativeAdListener2;

public final class NativeAdPreloadListener implements NativeAdListener {

    final NativeAdPreloader outer;
    final NativeAdListener2 listener;

    public NativeAdPreloadListener(NativeAdPreloader mgr, NativeAdListener2 nativeListener) {
        outer = mgr;
        listener = nativeListener;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {
        // A null ad is routed to onNativeFail with no code, which then does nothing.
        if (ad == null) {
            onNativeFail(null);
        } else {
            // Without a listener the loaded ad is not stored or bound.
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
