package app.ad.manager;

import android.content.Context;
import android.view.View;

import app.locker.track.AdClickTracker;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

/**
 * Process-wide slot for one preloaded native ad. NativeAdPreloadListener writes a loaded ad into
 * nativeAd and calls bindEventListener, whose click handler reports to AdClickTracker with the
 * stored application context. destroyAd tears an ad down by clearing its views, removing its event
 * listener and destroying it.
 */
public class NativeAdPreloader {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unsynchronized first check.
     */
    private static volatile NativeAdPreloader instance;
    public Context appContext;

    public NativeAdLoader adLoader;

    public NativeAd nativeAd;

    public NativeAdCallback callback;

    private NativeAdPreloader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, through its application context; later arguments
     * are ignored.
     */
    public static NativeAdPreloader getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdPreloader.class) {
                if (instance == null) {
                    instance = new NativeAdPreloader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the ad's event listener; impressions only branch on CustomEventType and take no
     * action, while each click is reported to AdClickTracker.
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
                // Placed before the type switch, so clicks on any ad type are counted, including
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
     * Removing the listener set by bindEventListener before destroy also drops the listener's
     * reference back to this ad.
     */
    public static void destroyAd(NativeAd ad) {
        ad.clear(null);
        ad.setNativeEventListener(null);
        ad.destroy();
    }

    public interface NativeAdCallback {

    }
}
