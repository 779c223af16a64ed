package org.solrirel.searchconfig;

/**
 * {@link ISearchNotification} 用来控制外部的桌面入口
 * {@link ISearchLogger} 用来控制埋点
 * {@link ISearchCommonUI} 用来控制toast，按钮等页面ui
 */


public class SearchCommonConfig {
    public static final boolean DEBUG = false;

    /**
     * All four flags stay false until SearchInitConfig.Builder.build runs. Every build then
     * overwrites them from the Builder.
     */
    public static boolean isPrivacyMode = false;
    public static boolean isCreateShortcut = false;
    public static boolean isShowNotification = false;
    public static boolean isShowAppAndGameSearch = false;

}
