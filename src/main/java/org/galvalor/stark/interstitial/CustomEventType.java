/*
 * Lists the supported interstitial sources, each with a short id, a key, and the adapter class
 * name.
 */
package org.galvalor.stark.interstitial;

public enum CustomEventType {

    FACEBOOK_INTERSTITIAL("an", "facebook_interstitial", "org.galvalor.stark.interstitial.adapter.FacebookInterstitial"),

    FACEBOOK_REWARD_VIDEO(
            "anr",
            "facebook_reward_interstitial",
            "org.galvalor.stark.interstitial.adapter.FacebookReWardInterstitial"),

    ADMOB_INTERSTITIAL("ab", "admob_interstitial", "org.galvalor.stark.interstitial.adapter.AdmobInterstitial"),

    ADMOB_REWARD_VIDEO(
            "abr",
            "admob_reward_interstitial",
            "org.galvalor.stark.interstitial.adapter.AdmobRewardInterstitial"),
    MOPUB_INTERSTITIAL("mp", "mopub_interstitial", "org.galvalor.stark.interstitial.adapter.MopubInterstitial"),

    INMOBI_INTERSTITIAL(
            "inm",
            "inmobi_interstitial",
            "org.galvalor.stark.interstitial.adapter.InMobiInterstitial");

    /**
     * Package-private: CustomEventInterstitialFactory reads it to choose which adapter class to
     * create.
     */
    String mClassName;
    public String mId;
    /**
     * Used as the lookup key for per-source expiry times in InterstitialAdLoader.Builder.
     */
    public String mKey;

    CustomEventType(String id, String key, String className) {
        mId = id;
        mKey = key;
        mClassName = className;
    }
}
