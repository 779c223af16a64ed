/*
 * Reads reward ad settings from the reward_ad.prop file through BasicProp and turns them into
 * typed values with defaults. One shared instance, built with the application context, serves all
 * loaders, and reload replaces it so later getInstance calls see fresh values. Fixed placements
 * use constant keys, while H5 games build theirs with assembleGameKey from a game id, an optional
 * module id and a RulesType suffix.
 */
package org.ellalor.booster.reward;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;

public class RewardAdProp extends BasicProp {

    private static final boolean DEBUG = false;

    private static final String TAG = "RewardAdProp";

    public static final String PROP_FILE = "reward_ad.prop";

    public static final String STARK_REWARD_TASK_UNIT_ID_ = "SL-Credit-Reward-Task";

    public static final String STARK_REWARD_HOME_UNIT_ID_ = "SL-Credit-Reward-Home";

    public static final String STARK_REWARD_GOODS_UNIT_ID_ = "SL-Credit-Reward-Goods";

    public static final String STARK_REWARD_GAME_UNIT_ID_ = "SL-Credit-H5Game-Reward-";


    /**
     * Read by getRewardCreditScore, which falls back to 30.
     */
    private static final String REWARD_SCORE = "reward.score";

    public static final String REWARD_CREDIT_IN_ENABLE = "reward.credit.enable";

    public static final String REWARD_HOME_IN_ENABLE = "reward.home.enable";

    public static final String REWARD_GOODS_IN_ENABLE = "reward.goods.enable";

    public static final String REWARD_CREDIT_IN_RESOURCE_TIMEOUT = "reward.credit.timeout.second";

    public static final String REWARD_HOME_IN_RESOURCE_TIMEOUT = "reward.home.timeout.second";

    public static final String REWARD_GOODS_IN_RESOURCE_TIMEOUT = "reward.goods.timeout.second";

    public static final String REWARD_CREDIT_IN_SOURCE_STRATEGY = "reward.credit.sources.strategy";

    public static final String REWARD_HOME_IN_SOURCE_STRATEGY = "reward.home.sources.strategy";

    public static final String REWARD_GOODS_IN_SOURCE_STRATEGY = "reward.goods.sources.strategy";

    public static final String REWARD_CREDIT_IN_EXPIRED_STRATEGY = "reward.credit.expired.str";
    public static final String REWARD_HOME_IN_EXPIRED_STRATEGY = "reward.home.expired.str";
    public static final String REWARD_GOODS_IN_EXPIRED_STRATEGY = "reward.goods.expired.str";

    public static final String REWARD_CREDIT_IN_INTERVAL = "reward.credit.interval.s";
    public static final String REWARD_HOME_IN_INTERVAL = "reward.home.interval.s";
    public static final String REWARD_GOODS_IN_INTERVAL = "reward.goods.interval.s";

    public static final String REWARD_CREDIT_IN_MAX_COUNT = "reward.credit.max.count";
    public static final String REWARD_HOME_IN_MAX_COUNT = "reward.home.max.count";
    public static final String REWARD_GOODS_IN_MAX_COUNT = "reward.goods.max.count";



    /**
     * These suffixes match the tails of the fixed keys above and are appended by assembleGameKey.
     */
    public interface RulesType{
        String ENABLE="enable";
        String EXPIRED_STRATEGY="expired.str";
        String INTERVAL="interval.s";
        String MAX_COUNT="max.count";
        String RESOURCE_TIMEOUT="timeout.second";
        String SOURCE_STRATEGY="sources.strategy";
    }

    /**
     * volatile makes the double-checked read in getInstance see a fully built instance.
     */
    private static volatile RewardAdProp mInstance;

    private RewardAdProp(Context context) {
        super(context, PROP_FILE);
    }

    public static RewardAdProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RewardAdProp.class) {
                if (mInstance == null) {
                    // The application context keeps the long-lived singleton from holding the
                    // caller's context.
                    mInstance = new RewardAdProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Swaps in a new instance under the same lock; references already handed out keep the old
     * values.
     */
    public static void reload(Context context) {
        synchronized (RewardAdProp.class) {
            mInstance = new RewardAdProp(context.getApplicationContext());
        }
    }

    private String getString(String name, String defaultV) {
        String result = get(name);
        // Empty and missing values both fall back to the default.
        return TextUtils.isEmpty(result) ? defaultV : result;
    }

    public int getRewardCreditScore() {
        return getInt(REWARD_SCORE, 30);
    }

    public static String assembleGameKey(String type,int gameId,int moduleId){
        StringBuilder builder=new StringBuilder();
        builder.append("reward.game.").append(gameId);
        // Module ids of 0 or below are skipped: game 3, module 2 and MAX_COUNT give
        // reward.game.3.2.max.count, and module -1 gives reward.game.3.max.count.
        if(moduleId>0) {
            builder.append(".").append(moduleId);
        }
        builder.append(".").append(type);
        return builder.toString();
    }

    public boolean isRewardEnable(String action) {
        // Enabled unless configured to a value other than 1; an unset key counts as 1.
        return getInt(action, 1) == 1;
    }

    public boolean isRewardParallelRequest(String action) {
        // Only an explicit 1 turns this on.
        return getInt(action, 0) == 1;
    }

    public long getRewardBestWaitingTime(String action) {
        // Seconds become milliseconds; an unset or non-positive value falls back to 5, which gives
        // 5000.
        long second = getLong(action, 5);
        if (second <= 0) {
            second = 5;
        }
        return second * 1000;
    }

    public long getRewardResourceTimeout(String action) {
        // The same rule with 20 as the default: 0 or -3 become 20000, and 8 becomes 8000.
        long second = getLong(action, 20);
        if (second <= 0) {
            second = 20;
        }
        return second * 1000;
    }

    public String getRewardAdSourceStrategy(String action) {
        // Unset or empty values fall back to the built-in default string.
        return getString(action, "anr:YOUR_APP_ID_YOUR_PLACEMENT_ID");
    }

    public String getRewardAdExpiredStrategy(String action) {
        return getString(action, "");
    }

    /**
     * 获取距上次激励广告展示的时间间隔，未配置时返回 -1
     */
    public long getRewardReceiveAdInterval(String action) {
        // The value is in seconds; callers multiply it by 1000.
        return getLong(action, -1);
    }

    /**
     * 获取当天最大激励广告展示次数，未配置时返回 -1
     */
    public int getRewardReceiveAdMaxCount(String action) {
        // The loaders treat any negative result as no cap.
        return getInt(action, -1);
    }


}
