package com.mopub.mobileads;

import android.content.Context;

import standin.RewardedVideo;

/**
 * Stand-in for the MoPub SDK: an interstitial (see standin.RewardedVideo); "mopub" no-fill fails
 * with MoPubErrorCode.NO_FILL.
 */
public class MoPubInterstitial {
    private final RewardedVideo ad;
    private InterstitialAdListener listener;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final RewardedVideo.Callback callback = new RewardedVideo.Callback() {
        @Override
        public void onLoaded() {
            if (listener != null) {
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        }

        @Override
        public void onShown() {
            if (listener != null) {
                listener.onInterstitialShown(MoPubInterstitial.this);
            }
        }

        @Override
        public void onRewarded() {
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }
    };

    public MoPubInterstitial(Context context, String adUnitId) {
        ad = new RewardedVideo("mopub", adUnitId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(callback);
    }

    public boolean isReady() {
        return ad.isLoaded();
    }

    public boolean show() {
        boolean ready = ad.isLoaded();
        ad.show(callback);
        return ready;
    }

    public void destroy() {
        listener = null;
    }
}
