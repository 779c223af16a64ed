package app.ad.manager;

import android.view.View;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Event listener bound to one cached native ad; it holds both the cache and the ad it reports for.
 */
public final class NativeAdCache$2 implements NativeAd.NativeEventListener {
    final NativeAdCache cache;
    final NativeAd nativeAd;
    public NativeAdCache$2(NativeAdCache cache, NativeAd nativeAd) {
        this.cache = cache;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onImpression(View view) {
        if(this.nativeAd != null) {
            CustomEventType customEventType = this.nativeAd.getCustomEventType();
            switch(customEventType) {
                case FACEBOOK_NATIVE:
                    break;
                case ADMOB_NATIVE:
                    break;
                case UNION_OFFER:
                    break;
                case MY_TARGET_NATIVE:
                    break;
                case APP_LOVIN_NATIVE:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(this.nativeAd != null) {
            CustomEventType customEventType = this.nativeAd.getCustomEventType();
            switch(customEventType) {
                case FACEBOOK_NATIVE:
                    break;
                case ADMOB_NATIVE:
                    break;
                case UNION_OFFER:
                    break;
                case MY_TARGET_NATIVE:
                    break;
                case APP_LOVIN_NATIVE:
                    break;
            }
        }
    }
}
