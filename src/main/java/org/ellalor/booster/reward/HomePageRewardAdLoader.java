/*
 * Gates and configures home-page rewarded ad loads through one lazily built instance. Settings
 * come from the reward.home keys of RewardAdProp, and the last load time and the day's load count
 * are kept under home keys in RewardAdSharedPrefs. initTime clears values from an earlier day, the
 * two isOver checks compare against configured limits, and onStartLoad records a load using the
 * count that the count check read.
 */
package org.ellalor.booster.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardRequest;

public class HomePageRewardAdLoader extends RewardBaseAdLoader {

    private static HomePageRewardAdLoader instance;

    public static HomePageRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (HomePageRewardAdLoader.class) {
                if (instance == null) {
                    instance = new HomePageRewardAdLoader(context);
                }
            }
        }
        return instance;
    }

    private HomePageRewardAdLoader(Context context) {
        super(context);
    }

    @Override
    protected RewardRequest.Builder buildRewardLoader(RewardRequest.Builder builder) {
        // Result in milliseconds, so 10 configured seconds give 10000.
        long timeout = RewardAdProp.getInstance(mContext).getRewardResourceTimeout(RewardAdProp.REWARD_HOME_IN_RESOURCE_TIMEOUT);
        String sources = RewardAdProp.getInstance(mContext).getRewardAdSourceStrategy(RewardAdProp.REWARD_HOME_IN_SOURCE_STRATEGY);
        String expired = RewardAdProp.getInstance(mContext).getRewardAdExpiredStrategy(RewardAdProp.REWARD_HOME_IN_EXPIRED_STRATEGY);
        return builder.addPlacements(sources, timeout).addExpireTimes(expired);
    }

    @Override
    protected String getUnitId() {
        return RewardAdProp.STARK_REWARD_HOME_UNIT_ID_;
    }

    @Override
    protected void onLoaded() {

    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected boolean isOverIntervalTime() {
        long intervalSecond = RewardAdProp.getInstance(mContext).getRewardReceiveAdInterval(RewardAdProp.REWARD_HOME_IN_INTERVAL);
        // A -1 from an unset key turns the spacing rule off.
        if (intervalSecond < 0) {
            return true;
        } else {
            long lastShownTime = RewardAdSharedPrefs.getLong(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_LAST_TIME, 0);
            // An interval of 60 seconds is compared as 60000 ms against the stored time.
            return isOverLastShowTimeInterval(lastShownTime, intervalSecond * 1000);
        }
    }

    @Override
    protected boolean isOverIntervalCount() {
        int maxCount = RewardAdProp.getInstance(mContext).getRewardReceiveAdMaxCount(RewardAdProp.REWARD_HOME_IN_MAX_COUNT);
        if (maxCount < 0) {
            // The -1 tells onStartLoad that no count is being tracked.
            requestCount = -1;
            return false;
        } else {
            // A missing count reads as 0; a stored 3 with max 5 checks isOverCount(3, 5).
            requestCount = RewardAdSharedPrefs.getInt(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_COUNT, 0);
            return isOverCount(requestCount, maxCount);
        }
    }

    @Override
    protected void onStartLoad() {
        // The load time is recorded, so the next isOverIntervalTime measures from now.
        RewardAdSharedPrefs.setLong(mContext
                , RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_LAST_TIME, System.currentTimeMillis());
        if(requestCount>=0){
            // Stores the read count plus one, so 3 becomes 4.
            RewardAdSharedPrefs.setInt(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_COUNT,++requestCount);
        }
    }

    @Override
    protected void initTime() {
        long lastTime = RewardAdSharedPrefs.getLong(mContext
                , RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_LAST_TIME, 0);
        // If the last load was not today, time and count go to 0 and the daily cap restarts.
        if (!isSameDayWithToday(lastTime)) {
            RewardAdSharedPrefs.setLong(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_LAST_TIME, 0);
            RewardAdSharedPrefs.setInt(mContext,
                    RewardAdSharedPrefs.SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_COUNT, 0);
        }
    }

    @Override
    protected boolean enable() {
        return RewardAdProp.getInstance(mContext).isRewardEnable(RewardAdProp.REWARD_HOME_IN_ENABLE);
    }
}
