package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.RewardedVideo;

/**
 * Stand-in for the Google Mobile Ads SDK (old API): a rewarded video (see standin.RewardedVideo);
 * "admob" no-fill fails with AdRequest.ERROR_CODE_NO_FILL, and the reward is one "coin".
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private RewardedVideo video;

    private final RewardedVideo.Callback callback = new RewardedVideo.Callback() {
        @Override
        public void onLoaded() {
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        @Override
        public void onShown() {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        }

        @Override
        public void onRewarded() {
            if (listener != null) {
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coin";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
            }
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }
    };

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        video = new RewardedVideo("admob", adUnitId);
        video.load(callback);
    }

    public boolean isLoaded() {
        return video != null && video.isLoaded();
    }

    public void show() {
        if (video != null) {
            video.show(callback);
        }
    }

    public void destroy(Context context) {
        listener = null;
    }
}
