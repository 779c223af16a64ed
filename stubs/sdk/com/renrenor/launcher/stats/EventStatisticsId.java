package com.renrenor.launcher.stats;

/**
 * Stand-in: the analytics SDK's ids of the newcomer (back-press surprise ad) events.
 */
public final class EventStatisticsId {
    public static final int FB_SUCCESS_LOAD_BY_NEWCOMER = 10170;
    public static final int FB_SHOW_BY_NEWCOMER = 10171;
    public static final int UNION_SHOW_BY_NEWCOMER_OFFER = 10172;
    public static final int LOCAL_SHOW_BY_NEWCOMER = 10173;
    public static final int ADMOB_SHOW_BY_NEWCOMER = 10174;
    public static final int APPLOVIN_SHOW_BY_NEWCOMER = 10175;
    public static final int MY_TARGET_SHOW_BY_NEWCOMER = 10176;
    public static final int APP_NEWCOMER_LIMIT = 10177;
    public static final int APP_NEWCOMER_LOAD_SUCCESS = 10178;
    public static final int APP_NEWCOMER_CLICK = 10179;
    public static final int ADMOB_CLICK_BY_NEWCOMER = 10180;
    public static final int FACEBOOK_CLICK_BY_NEWCOMER = 10181;
    public static final int APPLOVIN_CLICK_BY_NEWCOMER = 10182;
    public static final int MY_TARGET_CLICK_BY_NEWCOMER = 10183;
    public static final int UNION_CLICK_BY_NEWCOMER = 10184;
}
