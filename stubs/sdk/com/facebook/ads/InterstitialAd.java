package com.facebook.ads;

import android.content.Context;

import standin.RewardedVideo;

/**
 * Stand-in for the Facebook Audience Network SDK: an interstitial (see standin.RewardedVideo);
 * "facebook" no-fill fails with AdError.NO_FILL_ERROR_CODE. Shown, it is displayed, logs its
 * impression and is dismissed.
 */
public final class InterstitialAd implements Ad {
    private final String placementId;
    private final RewardedVideo ad;
    private InterstitialAdListener listener;

    private final RewardedVideo.Callback callback = new RewardedVideo.Callback() {
        @Override
        public void onLoaded() {
            if (listener != null) {
                listener.onAdLoaded(InterstitialAd.this);
            }
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        }

        @Override
        public void onShown() {
            if (listener != null) {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }
        }

        @Override
        public void onRewarded() {
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        }
    };

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
        ad = new RewardedVideo("facebook", placementId);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(callback);
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public boolean show() {
        boolean loaded = ad.isLoaded();
        ad.show(callback);
        return loaded;
    }

    public void destroy() {
        listener = null;
    }
}
