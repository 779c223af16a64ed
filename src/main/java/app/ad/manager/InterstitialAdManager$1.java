package app.ad.manager;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * Load callback: destroys every cached wrapper, skipping null entries, then keeps only the new ad.
 * A null ad leaves the list untouched, and failure takes no action.
 */
public final class InterstitialAdManager$1 implements InterstitialLoader.InterstitialAdCallback {
    final InterstitialAdManager manager;
    public InterstitialAdManager$1(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAdWrapper ad) {
        if(ad != null) {
            if(this.manager.adWrappers.size() > 0) {
                int size = this.manager.adWrappers.size();

                for(int i = 0; i < size; i++) {
                    InterstitialAdWrapper wrapper = this.manager.adWrappers.get(i);
                    if(wrapper != null) {
                        wrapper.destroy();
                    }
                }

                this.manager.adWrappers.clear();
            }

            this.manager.adWrappers.add(ad);
            ad.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
                public void onInterstitialAdShow() {
                }

                public void onInterstitialAdClicked() {
                }

                public void onInterstitialAdClosed() {
                }
            });
        }

    }

    @Override
    public void onAdFailed(String errorMessage) {

    }
}
