/*
 * Lazily created singleton holding the most recent native ad for the application context.
 * NativeLoadListener adapts NativeAdListener to LoadCallback: it stores a successful ad in the
 * manager and forwards it, and turns a null ad or an error into onFailed.
 */
package org.galvalor.splash.sdk.ads.loader;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.splash.sdk.ads.callback.LoadCallback;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class NativeAdManager {

    public Context context;

    public NativeAdLoader loader;

    public NativeAd nativeAd;

    private static NativeAdManager instance;

    private NativeAdManager(Context context) {
        // Taking the application context here as well as in getInstance means the manager holds no
        // activity context.
        this.context = context.getApplicationContext();
    }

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
    
    public static final class NativeLoadListener implements NativeAdListener {

        final NativeAdManager manager;
        final LoadCallback callback;

        public NativeLoadListener(NativeAdManager manager, LoadCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public final void onNativeLoad(NativeAd ad) {
            // A null ad is routed through the failure path, so callers get onFailed rather than a
            // null.
            if (ad == null) {
                onNativeFail(null);
            } else if (this.callback != null) {
                this.manager.nativeAd = ad;
                this.callback.onLoaded(this.manager.nativeAd);
            }
        }

        @Override
        public final void onNativeFail(NativeErrorCode errorCode) {
            if (this.callback != null) {
                this.callback.onFailed();
            }
        }
    }

}
