/*
 * Defines the adapter contract: loadNativeAd starts a request and reports either the loaded ads or
 * a NativeErrorCode through CustomEventNativeListener.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class CustomEventNative {



    protected abstract CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> extras, Map<String, String> localExtras);


    protected abstract void destroy();

    /**
     * AtheneTracker.loadNativeAd refuses an adapter for which this returns false.
     */
    protected abstract boolean isSupport();

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean initSdk(Context context) {
        return false;
    }

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds);

        void onNativeAdFailed(NativeErrorCode errorCode);

    }


}
