/*
 * Process-wide singleton that requests a native ad for the boost placement and passes the result
 * to the given AdLoadListener. startLoad builds a fresh loader through NativeAdLoaderFactory on
 * every call, so each call issues a new request whatever ad is already held. Stats events 5, 6 and
 * 7 mark the request, a success and a failure.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.util.Log;

import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class BoostAdLoader {

    /**
     * Gates the Log calls in startLoad and in both callbacks.
     */
    public static boolean DEBUG = false;
    public static String TAG = "NotifyCleanAdLoader";

    public Context context;
    public NativeAdLoader loader;
    public NativeAd nativeAd;
    private static BoostAdLoader instance;

    private boolean loading;

    private BoostAdLoader(Context context) {
        // Only the application context is kept, so this long-lived singleton holds no activity
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls ignore the context argument.
     */
    public static BoostAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (BoostAdLoader.class) {
                if (instance == null) {
                    instance = new BoostAdLoader(context);
                }
            }
        }
        return instance;
    }

    public final void startLoad(final AdLoadListener listener) {
        if (DEBUG) {
            Log.i(TAG, "startLoad");
        }

        loading = true;
        // This placement id routes the factory into its boost branch, which reads BoostAdsProp.
        loader = NativeAdLoaderFactory
                .createBuilder(context, "M-NotifyClean-Ads-Opz-0023")
                .build();
        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (DEBUG) {
                    Log.d(TAG, "onNativeLoad = " + nativeAd);
                }
                loading = false;
                // nativeAd is stored before the listener runs, so the listener can also read it
                // from the loader.
                if (nativeAd != null) {
                    BoostAdLoader.this.nativeAd = nativeAd;
                    if (listener != null) {
                        listener.onAdLoaded(BoostAdLoader.this.nativeAd);
                    }
                    NotifyCleanStats.logEvent(context, 6);
                } else {
                    // A null ad takes the failure path, so the listener gets onAdFailed and event
                    // 7 is logged.
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                if (DEBUG) {
                    Log.d(TAG, "onNativeFail = " + nativeErrorCode);
                }
                loading = false;
                if (listener != null) {
                    listener.onAdFailed();
                }
                NotifyCleanStats.logEvent(context, 7);
            }
        });
        loader.loadAd();
        // Event 5 is logged right after the request starts, before either result arrives.
        NotifyCleanStats.logEvent(context, 5);
    }
}
