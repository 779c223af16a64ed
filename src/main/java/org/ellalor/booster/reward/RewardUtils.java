package org.ellalor.booster.reward;

import org.galvalor.stark.reward.d_2;

public class RewardUtils {

    /**
     * Null, or any exception thrown by the checks, means not ready.
     */
    public static boolean isReady(final d_2 rewardAd) {
        if (rewardAd == null) {
            return false;
        }
        try {
            return rewardAd.a() && !rewardAd.h() && !rewardAd.e;
        } catch (Exception ignored) {
        }
        return false;
    }

}
