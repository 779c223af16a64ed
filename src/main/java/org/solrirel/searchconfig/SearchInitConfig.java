/*
 * Collects the host's search settings through chained calls on a single shared Builder.
 * build(context) runs the private constructor, which copies every builder field into the public
 * static fields here and into the SearchCommonConfig flags. Code elsewhere reads those statics, so
 * they hold only their initial defaults until build runs. newInstance returns the most recently
 * built object, or null if build has not been called.
 */
package org.solrirel.searchconfig;

import android.content.Context;

public class SearchInitConfig {

    /**
     * Set only by Builder.build and replaced on each call.
     */
    public static SearchInitConfig sSearchInitConfig;

    public static ISearchCommonUI sCommonUI;
    public static ISearchLogger sStatisticsLogger;
    /**
     * Stays -1 until build runs. A build without initUiVersion stores 0, the builder field's
     * default.
     */
    public static short UI_VERSION = -1;
    /**
     * Build replaces this with whatever the builder holds, so a build without initPackageName
     * stores null here rather than the empty string.
     */
    public static String PACKAGE_NAME = "";
    public static Context sContext;
    public static ISearchNotification sNotification;

    public static String CHANNEL_ID = "";
    public static String CLIENT_ID = "";
    public static boolean CHANNEL_APK = false;

    /**
     * A build without initToken or initHash stores null here, replacing the empty string and the
     * empty array.
     */
    public static String TOKEN = "";
    public static byte[] HASH = new byte[0];

    /**
     * Every static is overwritten on each build, including with null or false for builder fields
     * that were never set.
     */
    private SearchInitConfig(Context context, Builder builder) {
        sContext = context;
        sCommonUI = builder.commonUI;
        sStatisticsLogger = builder.statisticsLogger;
        UI_VERSION = builder.uiVersion;
        PACKAGE_NAME = builder.packageName;
        sNotification = builder.notification;

        CHANNEL_ID = builder.channelId;
        CLIENT_ID = builder.clientId;
        CHANNEL_APK = builder.channelApk;

        TOKEN = builder.token;
        HASH = builder.hash;

        // These four flags are copied into SearchCommonConfig. Any flag not set on the builder
        // becomes false.
        SearchCommonConfig.isPrivacyMode = builder.privateMode;
        SearchCommonConfig.isCreateShortcut = builder.createShortcut;
        SearchCommonConfig.isShowAppAndGameSearch = builder.needAppSearch;
        SearchCommonConfig.isShowNotification = builder.showNotification;
    }

    /**
     * Returns the instance made by the last build; it does not create one.
     */
    public static SearchInitConfig newInstance() {
        return sSearchInitConfig;
    }

    public static class Builder {

        /**
         * One Builder is shared process-wide, so values set before an earlier build remain for the
         * next one.
         */
        private static Builder instance;

        private ISearchCommonUI commonUI;
        private ISearchLogger statisticsLogger;
        private short uiVersion;
        private String packageName;
        private ISearchNotification notification;

        private String channelId;
        private String clientId;
        private boolean channelApk;

        private String token;
        private byte[] hash;

        private boolean privateMode;
        private boolean needAppSearch;
        private boolean createShortcut;
        private boolean showNotification;

        /**
         * Synchronized so that two threads racing through the unlocked null check in newInstance
         * still create only one Builder.
         */
        private synchronized static void ensureInstance() {
            if (instance == null) {
                instance = new Builder();
            }
        }

        public static Builder newInstance() {
            if (instance == null) {
                ensureInstance();
            }
            return instance;
        }

        public Builder initToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Stores the caller's array reference, and build passes that same reference on to HASH.
         */
        public Builder initHash(byte[] hash) {
            this.hash = hash;
            return this;
        }

        public Builder initChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder initClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder initChannelApk(boolean apk) {
            this.channelApk = apk;
            return this;
        }

        public Builder initCommonUI(ISearchCommonUI commonUI) {
            this.commonUI = commonUI;
            return this;
        }

        public Builder initStatisticsLogger(ISearchLogger statisticsLogger) {
            this.statisticsLogger = statisticsLogger;
            return this;
        }

        public Builder initUiVersion(short uiVersion) {
            this.uiVersion = uiVersion;
            return this;
        }

        public Builder initPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder initNotification(ISearchNotification notification) {
            this.notification = notification;
            return this;
        }

        public Builder isPrivateMode(boolean privateMode) {
            this.privateMode = privateMode;
            return this;
        }

        public Builder needAppSearch(boolean needAppSearch) {
            this.needAppSearch = needAppSearch;
            return this;
        }

        public Builder needCreateShortcut(boolean createShortcut) {
            this.createShortcut = createShortcut;
            return this;
        }

        public Builder needNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        /**
         * Returns nothing. Each call creates a new SearchInitConfig, which replaces
         * sSearchInitConfig and rewrites all statics from the builder's current fields.
         */
        public void build(Context context) {
            sSearchInitConfig = new SearchInitConfig(context, this);
        }

    }
}
