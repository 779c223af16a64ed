/*
 * Load listener that records native ads for NativeAdManager2 in its loadedAds list, releasing any
 * ads already there through NativeAdManager2.destroyNativeAd before adding the new one.
 */
package app.ad.manager;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

public final class NativeAdLoadListener implements NativeAdListener {

    final NativeAdManager2 outer;

    public NativeAdLoadListener(NativeAdManager2 mgr) {
        outer = mgr;
    }

    @Override
    public final void onNativeLoad(NativeAd nativeAd) {
        // A null ad goes to onNativeFail with no error code, which does nothing.
        if (nativeAd == null) {
            onNativeFail(null);
        } else {
            // only the newest loaded ad is kept; older ones are destroyed
            if (outer.loadedAds == null) outer.loadedAds = new ArrayList<>();
            // Example: with two older ads listed, adCount is 2, both are destroyed, the list is
            // cleared and the new ad is added, leaving size 1.
            if (outer.loadedAds.size() > 0) {
                int adCount = outer.loadedAds.size();
                for (int i = 0; i < adCount; i++) {
                    NativeAd oldAd = outer.loadedAds.get(i);
                    NativeAdManager2.destroyNativeAd(oldAd);
                }
                outer.loadedAds.clear();
            }
            outer.loadedAds.add(nativeAd);
        }
    }

    @Override
    public final void onNativeFail(NativeErrorCode errorCode) {
    }
}
