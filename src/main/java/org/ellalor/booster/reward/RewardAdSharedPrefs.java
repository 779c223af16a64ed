/*
 * Stores reward ad pacing state, meaning the last load time and daily count for each placement or
 * H5 game, in the private SharedPreferences file rewardAd.
 */
package org.ellalor.booster.reward;

import android.content.Context;
import android.content.SharedPreferences;

public class RewardAdSharedPrefs {

    public static final String SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME = "sp_k_reward_c_r_a_s_l_t";

    public static final String SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_COUNT = "sp_k_reward_c_r_a_s_c";

    public static final String SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_LAST_TIME = "sp_k_reward_h_r_a_s_l_t";

    public static final String SP_KEY_REWARD_HOME_RECEIVE_AD_SHOW_COUNT = "sp_k_reward_h_r_a_s_c";


    public static final String SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_LAST_TIME = "sp_k_reward_g_r_a_s_l_t";

    public static final String SP_KEY_REWARD_GOODS_RECEIVE_AD_SHOW_COUNT = "sp_k_reward_g_r_a_s_c";

    /**
     * Per-game keys end with the game id, so the key for game 7 ends in _7.
     */
    public static String getSPShowLastTime(int gameId){
        return "s_k_r_hg_r_a_s_l_t_"+gameId;
    }

    public static String getSPShowCount(int gameId){
        return "s_k_re_hg_r_a_s_c_"+gameId;
    }

    /**
     * Each helper fetches this same preference file, so all keys share one store.
     */
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("rewardAd", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultV) {
        return get(context).getLong(key, defaultV);
    }

    public static int getInt(Context context, String key, int defaultV) {
        return get(context).getInt(key, defaultV);
    }

    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    public static void setLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * Same asynchronous write as setLong.
     */
    public static void setInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
