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
    
    public static final class NativeLoadListener implements NativeAdListener {

        final NativeAdManager val$manager;
        final LoadCallback val$callback;

        public NativeLoadListener(NativeAdManager var1, LoadCallback var2) {
            this.val$manager = var1;
            this.val$callback = var2;
        }

        @Override
        public final void onNativeLoad(NativeAd ad) {
            // A null ad is reported as a failure with no error code.
            if (ad == null) {
                onNativeFail(null);
            } else if (this.val$callback != null) {
                this.val$manager.nativeAd = ad;
                this.val$callback.onLoaded(this.val$manager.nativeAd);
            }
        }

        @Override
        public final void onNativeFail(NativeErrorCode errorCode) {
            // The error code, which can be null, is not passed on.
            if (this.val$callback != null) {
                this.val$callback.onFailed();
            }
        }
    }

}
