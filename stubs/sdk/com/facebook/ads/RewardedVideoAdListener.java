package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: rewarded video callbacks.
 */
public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
