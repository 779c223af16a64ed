package org.galvalor.stark.reward;

import android.content.Context;

import java.util.Map;

/**
 * Adapter for a single rewarded-video network. RewardAdapterLoader calls loadAd only when
 * isSupported, and loadAd reports its outcome through the listener.
 */
public abstract class RewardAdapter {

    public interface Listener {
        void onRewardAdLoaded(RewardAd rewardAd);

        void onRewardAdError(RewardError rewardError);
    }

    public abstract RewardAdapter loadAd(Context context, Map<String, Object> localExtras, Listener listener);

    public abstract boolean isSupported();

    public abstract void cancelTimeout();
}
