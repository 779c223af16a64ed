/*
 * Process-wide store for native ads. NativeAdLoadListener writes successfully loaded ads into
 * loadedAds and uses the package-private destroyNativeAd to release the ones it replaces. The
 * instance is created lazily with the application context.
 */
package app.ad.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

public class NativeAdManager2 {
    private static NativeAdManager2 instance = null;

    public Context appContext;

    public String placementId = "YOUR_NATIVE_PLACEMENT_ID";

    public NativeAdLoader adLoader;

    public List<NativeAd> loadedAds = new ArrayList<>(); //存放load成功的NativeAd
    public NativeAd nativeAd;

    public NativeAdCallback callback;

    public interface NativeAdCallback {
    }

    private NativeAdManager2(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call builds the instance; later context arguments are ignored.
     */
    public static NativeAdManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager2.class) {
                if (instance == null) {
                    instance = new NativeAdManager2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Clears the ad's view binding and event listener, then destroys it; NativeAdLoadListener
     * calls this for each ad it removes from loadedAds.
     */
    static void destroyNativeAd(NativeAd ad) {
        ad.clear(null);
        ad.setNativeEventListener(null);
        ad.destroy();
    }

}
