/*
 * Holds a shared loader, a loaded ad and a listener for preloading; package classes such as
 * AdPreloadListener set these fields directly. The instance keeps only the application context.
 */
package org.welberia.callshow.module;

import android.content.Context;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

public class AdPreloader {
    private static AdPreloader instance;
    // Listener
    NativeAdListener listener;
    // Loader
    NativeAdLoader loader;
    // Data
    NativeAd ad;
    Context context;

    public static AdPreloader getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPreloader.class) {
                instance = new AdPreloader(context);
            }
        }
        return instance;
    }

    private AdPreloader(Context context) {
        this.context = context.getApplicationContext();
    }

}
