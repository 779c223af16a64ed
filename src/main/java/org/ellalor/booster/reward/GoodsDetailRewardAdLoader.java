/*
 * Gates and configures goods-detail rewarded ad loads through one lazily built instance, using
 * reward.goods config keys and goods preference keys. The inherited requestCount links the steps:
 * isOverIntervalCount sets it to -1 when no cap is configured and to the stored count otherwise.
 * onStartLoad then saves the load time and, if a count was read, the count plus one, while
 * initTime resets stored values from an earlier day.
 */
package org.ellalor.booster.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardRequest;

public class GoodsDetailRewardAdLoader extends RewardBaseAdLoader {

    private static GoodsDetailRewardAdLoader instance;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two first callers from each making one.
     */
    public static GoodsDetailRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (HomePageRewardAdLoader.class) {
                if (instance == null) {
                    instance = new GoodsDetailRewardAdLoader(context);
                }
            }
        }
        return instance;
    }

    private GoodsDetailRewardAdLoader(Context context) {
        super(context);
    }

    @Override
    protected RewardRequest.Builder buildRewardLoader(RewardRequest.Builder builder) {
        // Milliseconds; unset or non-positive seconds fall back to 20, which gives 20000.
        long timeout = RewardAdProp.getInstance(mContext).getRewardResourceTimeout(RewardAdProp.REWARD_GOODS_IN_RESOURCE_TIMEOUT);
        String sources = RewardAdProp.getInstance(mContext).getRewardAdSourceStrategy(RewardAdProp.REWARD_GOODS_IN_SOURCE_STRATEGY);
        String expired = RewardAdProp.getInstance(mContext).getRewardAdExpiredStrategy(RewardAdProp.REWARD_GOODS_IN_EXPIRED_STRATEGY);
        return builder.addPlacements(sources, timeout).addExpireTimes(expired);
    }

    @Override
    protected String getUnitId() {
        return RewardAdProp.STARK_REWARD_GOODS_UNIT_ID_;
    }

    @Override
    protected void onLoaded() {

    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected boolean isOverIntervalTime() {
        long intervalSecond = RewardAdProp.getInstance(mContext).getRewardReceiveAdInterval(RewardAdProp.REWARD_GOODS_IN_INTERVAL);
        // A -1 from an unset key turns the spacing rule off.
        if (intervalSecond < 0) {
            return true;
        } else {
            long lastShownTime = RewardAdSharedPrefs.getLong(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_LAST_TIME, 0);
            // An interval of 45 seconds is checked as 45000 ms against the stored time.
            return isOverLastShowTimeInterval(lastShownTime, intervalSecond * 1000);
        }
    }

    @Override
    protected boolean isOverIntervalCount() {
        int maxCount = RewardAdProp.getInstance(mContext).getRewardReceiveAdMaxCount(RewardAdProp.REWARD_GOODS_IN_MAX_COUNT);
        if (maxCount < 0) {
            // Set to -1 so onStartLoad does not advance a count that no cap uses.
            requestCount = -1;
            return false;
        } else {
            // A missing count reads as 0, so the first load of a day checks isOverCount(0, max).
            requestCount = RewardAdSharedPrefs.getInt(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_COUNT, 0);
            return isOverCount(requestCount, maxCount);
        }
    }

    @Override
    protected void onStartLoad() {
        RewardAdSharedPrefs.setLong(mContext
                , RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_LAST_TIME, System.currentTimeMillis());
        if(requestCount>=0){
            // The pre-increment saves the new value: a read 4 is stored as 5.
            RewardAdSharedPrefs.setInt(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_COUNT,++requestCount);
        }
    }

    @Override
    protected void initTime() {
        long lastTime = RewardAdSharedPrefs.getLong(mContext
                , RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_LAST_TIME, 0);
        // On a date change both the last time and the count go back to 0, which restarts the daily
        // limit.
        if (!isSameDayWithToday(lastTime)) {
            RewardAdSharedPrefs.setLong(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_LAST_TIME, 0);
            RewardAdSharedPrefs.setInt(mContext,
                    RewardAdSharedPrefs.SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_COUNT, 0);
        }
    }

    @Override
    protected boolean enable() {
        return RewardAdProp.getInstance(mContext).isRewardEnable(RewardAdProp.REWARD_GOODS_IN_ENABLE);
    }
}
