/*
 * Keeps at most one loaded native ad, its loader and an optional event listener, shared
 * process-wide through getInstance. AdCacheListener fills ad, CallShowManager.loadAd fills loader,
 * and callers read a usable ad back through getValidAd.
 */
package org.welberia.callshow.module;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

public class AdCache {
    private static AdCache instance;

    // Listener
    NativeAd.NativeEventListener listener;
    // Loader
    NativeAdLoader loader;
    // Data
    NativeAd ad;
    Context context;

    public static AdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCache.class) {
                instance = new AdCache(context);
            }
        }
        return instance;
    }

    private AdCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * An ad counts as usable only if it is present, not expired and has no recorded impression;
     * otherwise this returns null, so an ad that was already shown is never handed out again.
     */
    public final NativeAd getValidAd() {
        NativeAd validAd = null;
        if (ad != null && !ad.isExpired()) {
            if (!ad.isRecordedImpression()) {
                validAd = ad;
            }
        }
        return validAd;
    }

}
