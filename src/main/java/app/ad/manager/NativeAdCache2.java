/*
 * Process-wide slot for one native ad. NativeAdCacheListener stores a loaded ad in nativeAd and
 * calls bindEventListener on it, which reports clicks to AdClickTracker using the stored
 * application context. destroyAd releases an ad's view binding, its event listener and the ad
 * itself.
 */
package app.ad.manager;

import android.content.Context;
import android.view.View;

import app.locker.track.AdClickTracker;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

public class NativeAdCache2 {

    private static NativeAdCache2 instance;

    public Context appContext;

    public NativeAdLoader adLoader;
    /**
     * Most recently loaded ad, written by NativeAdCacheListener only when that listener has a
     * NativeAdListener2 to notify.
     */
    public NativeAd nativeAd;

    public NativeAdCallback callback;

    public interface NativeAdCallback {

    }

    private NativeAdCache2(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: the first caller's application context is kept and later arguments
     * are ignored.
     */
    public static NativeAdCache2 getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdCache2.class) {
                if (instance == null) {
                    instance = new NativeAdCache2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the ad's event listener; impressions only branch on the ad's CustomEventType and
     * take no action, while each click is first reported to AdClickTracker.
     */
    public final void bindEventListener(final NativeAd ad) {
        ad.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (ad != null) {
                    CustomEventType type = ad.getCustomEventType();
                    switch (type) {
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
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
                // Runs before the type switch, so clicks are counted for every ad type, including
                // types no case lists.
                AdClickTracker.trackClick(appContext);

                if (ad != null) {
                    CustomEventType type = ad.getCustomEventType();
                    switch (type) {
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Clears the ad's view binding, drops the listener set by bindEventListener, then destroys the
     * ad.
     */
    public static void destroyAd(NativeAd ad) {
        ad.clear(null);
        ad.setNativeEventListener(null);
        ad.destroy();
    }
}
