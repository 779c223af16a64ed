package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class InterstitialAdHelper$1 implements InterstitialLoader.InterstitialAdCallback {
    final InterstitialAdHelper helper;

    public InterstitialAdHelper$1(InterstitialAdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAdLoaded(InterstitialAdWrapper ad) {
        // The ad is stored before the check, so it is kept even when no callback is registered.
        // The ready callback fires before the event listener is bound.
        this.helper.adWrapper = ad;
        if(this.helper.callback != null && this.helper.adWrapper != null) {
            this.helper.callback.onAdReady(this.helper.adWrapper);
            this.helper.bindListener(this.helper.callback);
        }
    }

    @Override
    public void onAdFailed(String errorMessage) {

    }
}
