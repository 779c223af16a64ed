/*
 * Reports whether a rewarded ad can be shown: it must be non-null, loaded, not expired and not
 * shown, and any exception thrown by these checks counts as not ready.
 */
package org.ellalor.booster.reward;

import org.galvalor.stark.reward.RewardAd;

public class RewardUtils {

    public static boolean isReady(final RewardAd rewardAd) {
        if (rewardAd == null) {
            return false;
        }
        try {
            return rewardAd.isLoaded() && !rewardAd.isExpired() && !rewardAd.shown;
        } catch (Exception ignored) {
        }
        return false;
    }

}
