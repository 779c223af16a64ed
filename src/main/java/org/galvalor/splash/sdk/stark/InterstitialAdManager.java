package org.galvalor.splash.sdk.stark;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * Keeps the splash service's interstitials: loads one at a time on the splash unit and queues
 * what arrives until a client takes it.
 */
public class InterstitialAdManager {

    public interface InterstitialAdCallback {
        void onInterstitialAdReady();
    }

    private final Context context;
    public InterstitialAdCallback callback;
    public List<InterstitialAdWrapper> adQueue = new ArrayList<>();
    /** The ad last handed to a client. */
    public InterstitialAdWrapper interstitialAd;
    private InterstitialLoader loader;

    public InterstitialAdManager(Context context) {
        this.context = context;
    }

    /** The oldest queued ad that is still fresh and unshown, or null. */
    public InterstitialAdWrapper takeAd() {
        while (!adQueue.isEmpty()) {
            InterstitialAdWrapper ad = adQueue.remove(0);
            if (ad != null && !ad.isExpired() && !ad.isShow() && !ad.isDestroy()) {
                interstitialAd = ad;
                return ad;
            }
            if (ad != null) {
                ad.destroy();
            }
        }
        return null;
    }

    public boolean canRequest() {
        return SplashAdProp.getInstance(context).isEnabled(1) && (loader == null || !loader.isLoading());
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void requestAd() {
        if (!canRequest()) {
            return;
        }
        SplashAdProp prop = SplashAdProp.getInstance(context);
        InterstitialAdParameters parameters = new InterstitialAdParameters.Builder()
                .setAdStrategy(prop.getStrategy(1), prop.getTimeoutMs(1))
                .setSourceExpireTimeStrategy(prop.getExpireString(1))
                .setInterstitialAdOptions(new InterstitialAdOptions.Builder().build()).build();
        loader = new InterstitialLoader(context, parameters, "M-Splash-Interstitial-0028");
        loader.startLoad(new InterstitialLoader.InterstitialAdCallback() {
            @Override
            public void onAdLoaded(InterstitialAdWrapper ad) {
                if (ad != null) {
                    adQueue.add(ad);
                    if (callback != null) {
                        callback.onInterstitialAdReady();
                    }
                }
            }

            @Override
            public void onAdFailed(String error) {
            }
        });
    }
}
