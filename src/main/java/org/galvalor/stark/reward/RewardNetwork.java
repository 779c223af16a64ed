/*
 * Lists each supported rewarded video network with three values: the short code matching the ones
 * in RewardRequest config strings, the key under which expire times are stored, and the adapter
 * class name that RewardAdapterLoader passes to AdapterRegistry.find.
 */
package org.galvalor.stark.reward;

public enum RewardNetwork {
    FACEBOOK_REWARD_VIDEO("anr", "facebook_reward_video", "org.galvalor.stark.reward.adapter.FacebookReward"),
    ADMOB_REWARD_VIDEO("abr", "admob_reward_video", "org.galvalor.stark.reward.adapter.AdmobReward"),
    VUNGLE_REWARD_VIDEO("vr", "vungle_reward_video", "org.galvalor.stark.reward.adapter.VungleReward"),
    APPLOVIN_REWARD_VIDEO("alr", "applovin_reward_video", "org.galvalor.stark.reward.adapter.ApplovinReward");

    public String code;
    public String key;

    String adapterClassName;

    private RewardNetwork(String code, String key, String adapterClassName) {
        this.code = code;
        this.key = key;
        this.adapterClassName = adapterClassName;
    }
}
