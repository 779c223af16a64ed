package org.galvalor.splash.sdk.stark;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;

/**
 * Keeps the splash service's native ads: loads one at a time on the splash unit and queues what
 * arrives until a client takes it.
 */
public class NativeAdManager {

    public interface NativeAdCallback {
        void onNativeAdReady();
    }

    private final Context context;
    public NativeAdCallback callback;
    public List<NativeAd> adQueue = new ArrayList<>();
    /** The ad last handed to a client. */
    public NativeAd nativeAd;
    private NativeAdLoader loader;

    public NativeAdManager(Context context) {
        this.context = context;
    }

    /** The oldest queued ad that is still fresh, or null; stale ones are destroyed on the way. */
    public NativeAd takeAd() {
        while (!adQueue.isEmpty()) {
            NativeAd ad = adQueue.remove(0);
            if (ad != null && !ad.isExpired() && !ad.isDestroyed()) {
                nativeAd = ad;
                return ad;
            }
            if (ad != null) {
                ad.destroy();
            }
        }
        return null;
    }

    public boolean canRequest() {
        return SplashAdProp.getInstance(context).isEnabled(0) && (loader == null || !loader.isLoading());
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void requestAd() {
        if (!canRequest()) {
            return;
        }
        SplashAdProp prop = SplashAdProp.getInstance(context);
        loader = new NativeAdLoader.Builder(context, "M-Splash-S-0021")
                .forNativeAdSourcesByStrategy(prop.getStrategy(0), prop.getTimeoutMs(0))
                .withNativeAdOptions(new NativeAdOptions.Builder().setPrepareIcon(true).setPrepareBanner(true)
                        .setAdSourceExpireTimeStrategy(prop.getExpireString(0)).build())
                .build();
        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                if (ad != null) {
                    adQueue.add(ad);
                    if (callback != null) {
                        callback.onNativeAdReady();
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
    }
}
