/*
 * Gates and configures credit-task rewarded ad loads as one lazily built RewardBaseAdLoader
 * subclass. Limits come from RewardAdProp under the reward.credit keys, while the last load time
 * and the day's load count persist in RewardAdSharedPrefs. initTime clears both once they date
 * from an earlier day, isOverIntervalCount copies the stored count into requestCount, and
 * onStartLoad stamps the time and saves that count plus one.
 */
package org.ellalor.booster.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardRequest;

public class CreditTaskRewardAdLoader extends RewardBaseAdLoader {

    private static CreditTaskRewardAdLoader instance;

    public static CreditTaskRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditTaskRewardAdLoader.class) {
                if (instance == null) {
                    instance = new CreditTaskRewardAdLoader(context);
                }
            }
        }
        return instance;
    }

    private CreditTaskRewardAdLoader(Context context) {
        super(context);
    }

    @Override
    protected RewardRequest.Builder buildRewardLoader(RewardRequest.Builder builder) {
        // Arrives in milliseconds: a configured 15 gives 15000, and an unset or non-positive value
        // gives 20000.
        long timeout = RewardAdProp.getInstance(mContext).getRewardResourceTimeout(RewardAdProp.REWARD_CREDIT_IN_RESOURCE_TIMEOUT);
        String sources = RewardAdProp.getInstance(mContext).getRewardAdSourceStrategy(RewardAdProp.REWARD_CREDIT_IN_SOURCE_STRATEGY);
        String expired = RewardAdProp.getInstance(mContext).getRewardAdExpiredStrategy(RewardAdProp.REWARD_CREDIT_IN_EXPIRED_STRATEGY);
        return builder.addPlacements(sources, timeout).addExpireTimes(expired);
    }

    @Override
    protected String getUnitId() {
        return RewardAdProp.STARK_REWARD_TASK_UNIT_ID_;
    }

    @Override
    protected void onLoaded() {

    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected boolean isOverIntervalTime() {
        long intervalSecond = RewardAdProp.getInstance(mContext).getRewardReceiveAdInterval(RewardAdProp.REWARD_CREDIT_IN_INTERVAL);
        // An unset interval reads as -1, which means no spacing rule, so this check passes.
        if (intervalSecond < 0) {
            return true;
        } else {
            long lastShownTime = RewardAdSharedPrefs.getLong(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME, 0);
            // Seconds become milliseconds for the base check, so 30 becomes 30000.
            return isOverLastShowTimeInterval(lastShownTime, intervalSecond * 1000);
        }
    }

    @Override
    protected boolean isOverIntervalCount() {
        int maxCount = RewardAdProp.getInstance(mContext).getRewardReceiveAdMaxCount(RewardAdProp.REWARD_CREDIT_IN_MAX_COUNT);
        // No daily cap here; requestCount keeps its earlier value, and that value decides whether
        // onStartLoad writes a count.
        if (maxCount < 0) {
            return false;
        } else {
            // Caching the count lets onStartLoad save the next value without reading again; a
            // stored 2 with maximum 3 gives isOverCount(2, 3).
            requestCount = RewardAdSharedPrefs.getInt(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_COUNT, 0);
            return isOverCount(requestCount, maxCount);
        }
    }

    @Override
    protected void onStartLoad() {
        RewardAdSharedPrefs.setLong(mContext
                , RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME, System.currentTimeMillis());
        // Only a count that was read (non-negative) advances, so a 2 is saved as 3; at -1 the
        // stored count is left alone.
        if(requestCount>=0){
            RewardAdSharedPrefs.setInt(mContext
                    , RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_COUNT,++requestCount);
        }
    }

    @Override
    protected void initTime() {
        // Marks the count as unread, so onStartLoad writes none unless isOverIntervalCount loads
        // it first.
        requestCount=-1;
        long lastTime=RewardAdSharedPrefs.getLong(mContext
                ,RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME,0);
        // If the last load was not today, time and count go back to 0 and the daily cap starts
        // over.
        if(!isSameDayWithToday(lastTime)){
            RewardAdSharedPrefs.setLong(mContext
                    ,RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME,0);
            RewardAdSharedPrefs.setInt(mContext,
                    RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_COUNT,0);
        }
    }

    @Override
    protected boolean enable() {
        return RewardAdProp.getInstance(mContext).isRewardEnable(RewardAdProp.REWARD_CREDIT_IN_ENABLE);
    }
}
