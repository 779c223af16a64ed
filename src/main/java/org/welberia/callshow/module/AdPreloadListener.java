/*
 * Stores a loaded ad into AdPreloader and passes load success or failure to the preloader's
 * listener when one is set. The ad gets empty impression and click handlers, so unlike the AdCache
 * path nothing is counted or logged here.
 */
package org.welberia.callshow.module;

import android.view.View;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

final class AdPreloadListener implements NativeAdListener {
    final AdPreloader preloader;

    AdPreloadListener(AdPreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public final void onNativeLoad(NativeAd nativeAd) {
        // A null ad goes down the failure path as a no-fill error, which reaches the preloader's
        // listener like any other failure.
        if (nativeAd != null) {
            preloader.ad = nativeAd;
            preloader.ad.setNativeEventListener(new NativeAd.NativeEventListener() {
                @Override
                public final void onImpression(View view) {
                }

                @Override
                public final void onClick(View view) {
                }
            });
            // 广告使用
            if (preloader.listener != null) {
                preloader.listener.onNativeLoad(nativeAd);
            }
        } else {
            onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void onNativeFail(NativeErrorCode nativeErrorCode) {
        if (preloader.listener != null) {
            preloader.listener.onNativeFail(nativeErrorCode);
        }
    }
}
