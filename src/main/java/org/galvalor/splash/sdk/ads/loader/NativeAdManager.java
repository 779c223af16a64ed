package org.galvalor.splash.sdk.ads.loader;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

public class NativeAdManager {

    public Context context;

    public NativeAdLoader loader;

    public NativeAd nativeAd;

    private static NativeAdManager instance;

    private NativeAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance and keeps that application context; later context
     * arguments are ignored.
     */
    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
}
