/*
 * Keeps one process-wide interstitial manager whose KeepLatestLoadCallback holds adWrappers at no
 * more than one loaded ad. Each non-null ad that arrives destroys and removes every earlier entry,
 * then is added and given an event listener. A null load result leaves the list as it was. The
 * options, parameters, adWrapper and loader fields are public state for callers and are not read
 * here.
 */
package app.ad.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * Singleton for interstitial loading state; KeepLatestLoadCallback keeps adWrappers to the single
 * latest ad.
 */
public class InterstitialAdManager {

    public Context context;

    public InterstitialAdOptions           options;
    public InterstitialAdParameters        parameters;
    public InterstitialAdWrapper           adWrapper;
    public InterstitialLoader              loader;
    public List<InterstitialAdWrapper> adWrappers = new ArrayList<>();
    private static InterstitialAdManager instance;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Same double-checked pattern as the other managers; the first context supplied wins and is
     * reduced to the application context.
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

    public static final class KeepLatestLoadCallback implements InterstitialLoader.InterstitialAdCallback {
        final InterstitialAdManager manager;
        public KeepLatestLoadCallback(InterstitialAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdLoaded(InterstitialAdWrapper ad) {
            // A null result is ignored entirely, so an empty load never discards the ad already
            // held.
            if(ad != null) {
                if(this.manager.adWrappers.size() > 0) {
                    int size = this.manager.adWrappers.size();

                    // Each earlier ad is destroyed before the list is cleared, so its resources
                    // are released rather than just dropped; null entries are skipped.
                    for(int i = 0; i < size; i++) {
                        InterstitialAdWrapper wrapper = this.manager.adWrappers.get(i);
                        if(wrapper != null) {
                            wrapper.destroy();
                        }
                    }

                    this.manager.adWrappers.clear();
                }

                // After this the list holds only the new ad: with [A] held and B loaded, A is
                // destroyed and the list becomes [B].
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
}
