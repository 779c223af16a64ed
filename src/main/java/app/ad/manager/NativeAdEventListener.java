/*
 * Event listener for one native ad tied to a NativeAdManager2. Impressions and clicks read the
 * ad's CustomEventType, and every listed type falls through one shared case group to a single
 * break, so none of them triggers further work.
 */
package app.ad.manager;

import android.view.View;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;

public final class NativeAdEventListener implements NativeAd.NativeEventListener {

    final NativeAdManager2 outer;
    final NativeAd ad;

    public NativeAdEventListener(NativeAdManager2 manager, NativeAd nativeAd) {
        outer = manager;
        ad = nativeAd;
    }

    /**
     * A type outside the five cases matches nothing and also leaves the method without action.
     */
    @Override
    public final void onImpression(View view) {
        if (ad != null) {
            CustomEventType type = ad.getCustomEventType();
            switch (type) {
                case ADMOB_NATIVE:
                case FACEBOOK_NATIVE:
                case MY_TARGET_NATIVE:
                case APP_LOVIN_NATIVE:
                case UNION_OFFER:
                    break;

            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Same grouping as onImpression; unlike NativeAdCache2 and NativeAdPreloader, clicks here
        // are not reported to AdClickTracker.
        if (ad != null) {
            CustomEventType type = ad.getCustomEventType();
            switch (type) {
                case ADMOB_NATIVE:
                case FACEBOOK_NATIVE:
                case MY_TARGET_NATIVE:
                case APP_LOVIN_NATIVE:
                case UNION_OFFER:
                    break;

            }
        }
    }
}
