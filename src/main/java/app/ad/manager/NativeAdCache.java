package app.ad.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

/**
 * Singleton for a placement id, a loader and loaded native ads; NativeAdCache$1 keeps the list to
 * at most one ad.
 */
public class NativeAdCache {
    public  String  placementId;
    public  Context context;
    private static NativeAdCache instance;
    public  NativeAdLoader loader;
    public  NativeAd       nativeAd;
    public List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Only the application context is kept, so the singleton does not hold an activity.
     */
    private NativeAdCache(Context context) {
        placementId = "AD_UNIT_ID_PLACEHOLDER";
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
}
