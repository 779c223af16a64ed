package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * Load callback of the weather page's interstitial: the loaded ad is kept in the holder and
 * handed to the waiting page.
 */
public final class InterstitialAdHolder$1 implements InterstitialLoader.InterstitialAdCallback {
    final InterstitialAdHolder holder;

    public InterstitialAdHolder$1(InterstitialAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(InterstitialAdWrapper ad) {
        this.holder.adWrapper = ad;
        if (this.holder.callback != null && this.holder.adWrapper != null) {
            this.holder.callback.onAdReady(this.holder.adWrapper);
            this.holder.registerEventListener(this.holder.callback);
        }
    }

    @Override
    public void onAdFailed(String errorMessage) {
    }
}
