/*
 * Singleton cache for the clean-card and flow-card native ads. startLoad stores the callback and
 * either answers at once with a cached ad that is neither expired nor shown, or starts a request
 * for the given placement unless one is already running. The callback field is shared, so a later
 * startLoad, or loadForFlow which nulls it, changes who hears an in-flight result. getNativeAd
 * hands out the cached ad only while it is still fresh.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.util.Log;

import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class CleanAdLoader {

    private static boolean debug = false;
    private static String TAG = "NotifyCleanAdLoader";

    private Context context;
    public NativeAd nativeAd;
    public NativeAdLoader loader;
    /**
     * Read when a result arrives, not when the request starts.
     */
    public AdLoadListener callback;
    private static CleanAdLoader instance;
    private CleanAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CleanAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanAdLoader.class) {
                if (instance == null) {
                    instance = new CleanAdLoader(context);
                }
            }
        }
        return instance;
    }

    public final NativeAd getNativeAd() {
        // Returns null for an expired or shown ad, so callers never get a spent one.
        return nativeAd == null || nativeAd.isExpired() || nativeAd.isRecordedImpression() ? null : nativeAd;
    }

    public final void startLoad(String posId, AdLoadListener callback) {
        this.callback = callback;
        loadAdIfNeeded(posId);
    }

    private void loadAdIfNeeded(String posId) {
        if (debug) {
            Log.i(TAG, "startLoad");
        }

        // A fresh cached ad is delivered synchronously, with no request and no stats event.
        if (nativeAd != null && !nativeAd.isRecordedImpression() && !nativeAd.isExpired()) {
            if (debug) {
                Log.i(TAG, "AD available ");
            }
            if (callback != null) {
                callback.onAdLoaded(nativeAd);
            }
            return;
        }
        // A request in flight makes this call return with no callback; the callback stored by
        // startLoad still receives the pending result.
        if (loader != null && loader.isLoading()) {
            if (debug) {
                Log.i(TAG, "Is loading or is not over interval.");
            }
            return;
        }

        // The placement id chooses the factory branch; the clean-card and flow-card ids both use
        // the card settings.
        loader = NativeAdLoaderFactory
                .createBuilder(context, posId)
                .build();
        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (debug) {
                    Log.d(TAG, "onNativeLoad");
                }
                if (nativeAd != null) {
                    // The ad is cached before the callback runs, so getNativeAd returns it from
                    // inside onAdLoaded.
                    CleanAdLoader.this.nativeAd = nativeAd;
                    if (callback != null) {
                        callback.onAdLoaded(nativeAd);
                    }
                    NotifyCleanStats.logEvent(context, 1);
                } else {
                    // A null ad is reported as a failure, so the callback gets onAdFailed and
                    // event 2 is logged.
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                if (debug) {
                    Log.d(TAG, "onNativeFail = " + nativeErrorCode);
                }
                if (callback != null) {
                    callback.onAdFailed();
                }
                NotifyCleanStats.logEvent(context, 2);
            }
        });
        loader.loadAd();
        // Event 11 marks the request start; events 1 and 2 mark success and failure.
        NotifyCleanStats.logEvent(context, 11);
    }

    public final void loadForFlow() {
        // Clearing the callback first keeps this preload's result from reaching an earlier
        // startLoad caller.
        callback = null;
        boolean flow = NotifyCleanAdsProp.getInstance(context).isFlowEnabled();
        // The flow setting picks the placement: the flow-card id when it is enabled, the
        // clean-card id otherwise.
        if (flow) {
            loadAdIfNeeded(NotifyCleanAdsProp.NATIVE_AD_ID_FOR_FLOW_CARD);
        } else {
            loadAdIfNeeded(NotifyCleanAdsProp.NATIVE_AD_ID_FOR_CLEAN_CARD);
        }
    }
}
