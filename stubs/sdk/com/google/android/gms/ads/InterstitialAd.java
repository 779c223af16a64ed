package com.google.android.gms.ads;

import android.content.Context;

import standin.RewardedVideo;

/**
 * Stand-in for the Google Mobile Ads SDK (old API): an interstitial (see standin.RewardedVideo);
 * "admob" no-fill fails with AdRequest.ERROR_CODE_NO_FILL. Shown, it opens and closes.
 */
public final class InterstitialAd {
    private String adUnitId;
    private RewardedVideo ad;
    private AdListener adListener;

    private final RewardedVideo.Callback callback = new RewardedVideo.Callback() {
        @Override
        public void onLoaded() {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onFailed() {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        @Override
        public void onShown() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onRewarded() {
        }

        @Override
        public void onClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        ad = new RewardedVideo("admob", adUnitId);
        ad.load(callback);
    }

    public boolean isLoaded() {
        return ad != null && ad.isLoaded();
    }

    public void show() {
        if (ad != null) {
            ad.show(callback);
        }
    }
}
