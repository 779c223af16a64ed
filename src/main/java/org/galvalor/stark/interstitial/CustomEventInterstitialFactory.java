/*
 * Builds and starts the adapter for one interstitial network. Every failure path reports an error
 * code to the listener and returns null.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.loader.CustomEventInterstitialLoader;

final class CustomEventInterstitialFactory {
    public static CustomEventInterstitial createAdapter(Context context, InterstitialNetwork interstitialNetwork,
                                                        CustomEventInterstitial.LoadListener listener) {
        CustomEventInterstitial adapter = null;
        CustomEventInterstitial created;
        try {
            // A null network or type yields an empty class name, which the loader is expected to
            // reject and send to the not-found branch.
            created = CustomEventInterstitialLoader.createInterstitial(interstitialNetwork != null && interstitialNetwork.getType() != null ?
                    interstitialNetwork.getType().mClassName : "");
        } catch (Exception e) {
            listener.onFailed(InterstitialErrorCode.INTERSTITIAL_ADAPTER_NOT_FOUND);
            return adapter;
        }
        try {
            // An adapter that cannot be created or that reports isSupprot false is treated as not
            // found.
            if (created != null && created.isSupprot()) {
                // load may call the listener synchronously, so the caller can see onLoaded or
                // onFailed before this method returns.
                adapter = created.load(context, interstitialNetwork.getExtras(), listener);
            } else {
                listener.onFailed(InterstitialErrorCode.INTERSTITIAL_ADAPTER_NOT_FOUND);
            }
        } catch (Exception e) {
            // Any exception thrown while loading is reported as UNSPECIFIED, not as not-found.
            listener.onFailed(InterstitialErrorCode.UNSPECIFIED);
        }
        return adapter;
    }
}
