/*
 * Keeps one process-wide interstitial helper whose loader callback, ReadyLoadCallback, stores each
 * loaded ad on the helper. When a ready listener has been put in the public callback field, the
 * callback also hands the ad to that listener and then attaches an event listener to it. The
 * callback field must therefore be set before a load completes, or the ad is stored without anyone
 * being told. All state is held in public fields that the nested callback reads and writes
 * directly.
 */
package app.ad.manager;

import android.content.Context;

import ad.callback.InterstitialReadyListener;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public class InterstitialAdHelper {

    public InterstitialReadyListener callback;
    public Context                   context;

    public InterstitialAdOptions     options;
    public InterstitialAdParameters  parameters;
    public InterstitialAdWrapper     adWrapper;
    public InterstitialLoader        loader;
    private static InterstitialAdHelper instance;

    private InterstitialAdHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock; only the first caller's context is kept,
     * turned into the application context first.
     */
    public static InterstitialAdHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (instance == null) {
                    instance = new InterstitialAdHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Precondition: adWrapper must be non-null. ReadyLoadCallback checks this before calling.
     */
    public final void bindListener(InterstitialReadyListener callback) {
        adWrapper.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
            @Override
            public void onInterstitialAdShow() {

            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdClosed() {

            }
        });
    }

    public static final class ReadyLoadCallback implements InterstitialLoader.InterstitialAdCallback {
        final InterstitialAdHelper helper;

        public ReadyLoadCallback(InterstitialAdHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onAdLoaded(InterstitialAdWrapper ad) {
            // The ad is stored before the null checks, so a null result clears adWrapper and
            // neither the listener nor bindListener is called.
            this.helper.adWrapper = ad;
            if(this.helper.callback != null && this.helper.adWrapper != null) {
                this.helper.callback.onAdReady(this.helper.adWrapper);
                // Runs only after the non-null check on adWrapper, which is what satisfies
                // bindListener's precondition; the ready listener is told first, then the event
                // listener is attached.
                this.helper.bindListener(this.helper.callback);
            }
        }

        @Override
        public void onAdFailed(String errorMessage) {

        }
    }
}
