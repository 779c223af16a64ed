package com.lormetor.uninstall.d;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;

/**
 * 缓存Native广告
 */

public final class NativeAdManager {

    /**
     * Created lazily without locking. Only the application context is kept.
     */
    private static NativeAdManager instance;
    /**
     * 缓存的广告.
     * 检测方法{@link #isAdAvailable()}
     */
    public NativeAd nativeAd;
    public NativeAdLoader adLoader;
    public Context appContext;

    private NativeAdManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager(context);
        }
        return instance;
    }

    /**
     * A cached ad can be used only once: never shown, clicked, expired or destroyed, and it must
     * still have static content.
     */
    public final boolean isAdAvailable() {
        return nativeAd != null
                && !nativeAd.isRecordedImpression()
                && !nativeAd.isExpired()
                && !nativeAd.isClicked()
                && !nativeAd.isDestroyed()
                && nativeAd.getStaticNativeAd() != null;
    }
}
