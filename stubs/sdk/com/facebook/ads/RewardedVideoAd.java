package com.facebook.ads;

import android.content.Context;

import standin.RewardedVideo;

/**
 * Stand-in for the Facebook Audience Network SDK: a rewarded video (see standin.RewardedVideo);
 * "facebook" no-fill fails with AdError.NO_FILL_ERROR_CODE.
 */
public final class RewardedVideoAd implements Ad {
    private final String placementId;
    private final RewardedVideo video;
    private RewardedVideoAdListener listener;

    private final RewardedVideo.Callback callback = new RewardedVideo.Callback() {
        @Override
        public void onLoaded() {
            if (listener != null) {
                listener.onAdLoaded(RewardedVideoAd.this);
            }
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onError(RewardedVideoAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        }

        @Override
        public void onShown() {
            if (listener != null) {
                listener.onLoggingImpression(RewardedVideoAd.this);
            }
        }

        @Override
        public void onRewarded() {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onRewardedVideoClosed();
            }
        }
    };

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        video = new RewardedVideo("facebook", placementId);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        video.load(callback);
    }

    public boolean isAdLoaded() {
        return video.isLoaded();
    }

    public boolean show() {
        boolean loaded = video.isLoaded();
        video.show(callback);
        return loaded;
    }

    public void destroy() {
        listener = null;
    }
}
