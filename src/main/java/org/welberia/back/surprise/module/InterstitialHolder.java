package org.welberia.back.surprise.module;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class InterstitialHolder {
    public InterstitialAdWrapper adWrapper;
    public Context context;
    public InterstitialLoader loader;
    InterstitialLoader.InterstitialAdCallback callback;

    /**
     * Keeps the context as given. It is not converted to the application context.
     */
    public InterstitialHolder(Context appContext) {
        this.context = appContext;
    }

    public static final class KeepAndRelayCallback implements InterstitialLoader.InterstitialAdCallback {
        final InterstitialHolder holder;

        public KeepAndRelayCallback(InterstitialHolder holder) {
            this.holder = holder;
        }

        /**
         * Stores the wrapper before notifying, so the callback can already read holder.adWrapper. A
         * failure leaves any earlier wrapper in place.
         */
        @Override
        public final void onAdLoaded(InterstitialAdWrapper adWrapper) {
            this.holder.adWrapper = adWrapper;
            if (this.holder.callback != null) {
                this.holder.callback.onAdLoaded(adWrapper);
            }
        }

        @Override
        public final void onAdFailed(String message) {
            if (this.holder.callback != null) {
                this.holder.callback.onAdFailed(message);
            }
        }
    }
}
