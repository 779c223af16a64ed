/*
 * Process-wide cache of native ads for one placement id. KeepLatestLoadListener, used as a loader
 * listener, replaces whatever ads the list holds with each newly loaded one, clearing, unhooking
 * and destroying the old ones first. A null load is routed to onNativeFail instead.
 * CachedAdEventListener pairs the cache with one ad and branches on that ad's network type on
 * impression and click. The loader and nativeAd fields are public state set by callers; the
 * listeners only touch nativeAds.
 */
package app.ad.manager;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.CustomEventType;

/**
 * Singleton for a placement id, a loader and loaded native ads; KeepLatestLoadListener keeps the list to
 * at most one ad.
 */
public class NativeAdCache {
    public  String  placementId;
    public  Context context;
    private static NativeAdCache instance;
    public  NativeAdLoader loader;
    public  NativeAd       nativeAd;
    public List<NativeAd> nativeAds = new ArrayList<>();

    private NativeAdCache(Context context) {
        // The placement id is set once here, but the field is public and non-final, so callers can
        // replace it before building a loader.
        placementId = "AD_UNIT_ID_PLACEHOLDER";
        // Converting again keeps the stored context application-scoped whatever the caller passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static NativeAdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static final class KeepLatestLoadListener implements NativeAdListener {
        final NativeAdCache cache;
        public KeepLatestLoadListener(NativeAdCache cache) {
            this.cache = cache;
        }

        @Override
        public void onNativeLoad(NativeAd ad) {
            if (ad != null) {
                // Recreates the list if a caller has set the public field to null, so the size
                // check and add below cannot throw.
                if(this.cache.nativeAds == null) {
                    this.cache.nativeAds = new ArrayList<>();
                }

                if(this.cache.nativeAds.size() > 0) {
                    int size = this.cache.nativeAds.size();
                    // Each old ad is detached from its views with clear(null) and loses its event
                    // listener before destroy, so no listener stays attached to a destroyed ad.
                    for(int i = 0; i < size; i++) {
                        NativeAd nativeAd = this.cache.nativeAds.get(i);
                        nativeAd.clear(null);
                        nativeAd.setNativeEventListener(null);
                        nativeAd.destroy();
                    }
                    this.cache.nativeAds.clear();
                }

                // The list now holds only this ad: with [A, B] held and C loaded, A and B are
                // destroyed and the list becomes [C].
                this.cache.nativeAds.add(ad);

            } else {
                // A null ad is reported as a failure with a null error code, so onNativeFail has
                // to accept null.
                this.onNativeFail(null);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {

        }
    }

    public static final class CachedAdEventListener implements NativeAd.NativeEventListener {
        final NativeAdCache cache;
        final NativeAd nativeAd;
        public CachedAdEventListener(NativeAdCache cache, NativeAd nativeAd) {
            this.cache = cache;
            this.nativeAd = nativeAd;
        }

        @Override
        public void onImpression(View view) {
            if(this.nativeAd != null) {
                CustomEventType customEventType = this.nativeAd.getCustomEventType();
                // Branches on the ad network that delivered the ad; types not listed fall through
                // with no action.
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
}
