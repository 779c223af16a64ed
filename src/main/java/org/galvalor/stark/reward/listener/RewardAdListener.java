package org.galvalor.stark.reward.listener;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardError;

/**
 * When app load RewardAd and if it received an error, a callback method {@link #onRewardAdError(RewardError)}
 * will be triggered.
 * <pre>{@code
 * void onRewardAdError(RewardError errorCode)
 * }</pre>
 * If RewardAd load succeed, another callback method {@link #onRewardAdLoaded(RewardAd)} will be triggered.
 * <pre>{@code
 * void onRewardAdLoaded(RewardAd rewardAd)
 * }</pre>
 * The {@link RewardAd} variable represents the ad was successfully loaded, you can use it to display
 * or do other preparation before show.
 */
public interface RewardAdListener {
    /**
     * The reward ad was loaded. This {@code RewardAd} object is ready to show.
     * @param rewardAd the loaded ad
     */
    void onRewardAdLoaded(RewardAd rewardAd);

    /**
     * The reward ad was fail to load.
     * @param errorCode the reason to fail - {@link RewardError}
     */
    void onRewardAdError(RewardError errorCode);
}
