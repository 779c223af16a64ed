/*
 * Lazily created singleton holding interstitial ad state for the application context.
 * WrapperLoadCallback adapts InterstitialLoader's callback to LoadCallback, storing each loaded ad
 * in the manager's adWrapper before forwarding it. The loader, params and options fields are
 * public and are set by outside code.
 */
package org.galvalor.splash.sdk.ads.loader;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.splash.sdk.ads.callback.LoadCallback;

public class InterstitialAdManager {

    public Context context;

    public InterstitialLoader loader;

    public InterstitialAdWrapper adWrapper;

    public InterstitialAdParameters params;
    public InterstitialAdOptions options;

    private static InterstitialAdManager instance;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    public static final class WrapperLoadCallback implements InterstitialLoader.InterstitialAdCallback {
        final InterstitialAdManager manager;
        final LoadCallback callback;

        public WrapperLoadCallback(InterstitialAdManager manager, LoadCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public final void onAdLoaded(InterstitialAdWrapper ad) {
            // This is stored even when null, overwriting any earlier ad, so adWrapper always
            // reflects the latest load result.
            this.manager.adWrapper = ad;

            // A null ad is stored, but neither onLoaded nor onFailed fires.
            if (this.callback != null && this.manager.adWrapper != null) {
                this.callback.onLoaded(this.manager.adWrapper);
            }
        }

        @Override
        public final void onAdFailed(String error) {
            // The error text is dropped; the callback only learns that loading failed.
            if (this.callback != null) {
                this.callback.onFailed();
            }
        }
    }

}
