package app.ad.manager;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * Load listener for NativeAdCache: each successful load destroys every cached ad and keeps only
 * the new one.
 */
public final class NativeAdCache$1 implements NativeAdListener {
    final NativeAdCache cache;
    public NativeAdCache$1(NativeAdCache cache) {
        this.cache = cache;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {
        if (ad != null) {
            // nativeAds is public and may have been set to null, so it is recreated before use.
            if(this.cache.nativeAds == null) {
                this.cache.nativeAds = new ArrayList<>();
            }

            // Each old ad is cleared, unhooked and destroyed before the list is emptied, so no
            // listener outlives its ad.
            if(this.cache.nativeAds.size() > 0) {
                int size = this.cache.nativeAds.size();
                for(int i = 0; i < size; i++) {
                    NativeAd nativeAd = this.cache.nativeAds.get(i);
                    nativeAd.clear(null);
                    nativeAd.setNativeEventListener(null);
                    nativeAd.destroy();
                }
                this.cache.nativeAds.clear();
            }

            this.cache.nativeAds.add(ad);

        } else {
            // A null ad is treated as a failure, which takes no action.
            this.onNativeFail(null);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {

    }
}
