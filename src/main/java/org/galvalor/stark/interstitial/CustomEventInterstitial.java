/*
 * Describes a network adapter that reports whether it is supported, starts a load with server
 * extras, reports the result through LoadListener, and can be destroyed.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {

    public interface LoadListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onFailed(InterstitialErrorCode errorCode);
    }

    public abstract CustomEventInterstitial load(Context context, Map<String, Object> serverExtras,
                                                 LoadListener listener);

    public abstract boolean isSupprot();

    public abstract void destroy();
}
