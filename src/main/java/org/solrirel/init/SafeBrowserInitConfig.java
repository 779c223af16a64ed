package org.solrirel.init;

import android.content.Context;

import com.albeno.security.UntimeCards;
import com.albeno.security.TimelineRefresher;

import org.solrirel.litebrowser.xal.ISearchLogger;
import org.solrirel.litebrowser.xal.SearchLoggerUtils;

/**
 * safe browser init config
 */

@SuppressWarnings("unused")
public class SafeBrowserInitConfig {
    /**
     * These statics keep their defaults until Builder.build runs; each build overwrites all of
     * them, including with null or zero for anything never set on the builder.
     */
    public static short UI_VERSION = (short)-1;
    public static String PACKAGE_NAME = "";
    public static String CHANNEL_ID = "";
    public static String CLIENT_ID = "";
    public static String TOKEN = "";
    public static String AD_ID = "";
    public static byte[] SIGNATUREHASH;
    public static boolean CHANNEL_APK = false;
    public static boolean IS_NEW_USER = false;
    public static ISearchLogger sStatisticsLogger;
    public static Context sContext;
    public static SafeBrowserInitConfig sSearchInitConfig;


    public static class Builder {
        private String packageName;
        private short uiVersion;
        private String channelId;
        private String clientId;
        private boolean channelApk;
        private String token;
        private String adId;
        private byte[] signatureHash;
        private boolean isNewUser;

        private ISearchLogger statisticsLogger;

        /**
         * The builder is a single shared instance, so values set in one chain remain for the next
         * build unless set again.
         */
        private static Builder instance;

        private static synchronized void ensureInstance() {
            if (instance == null) {
                instance = new Builder();
            }
        }

        /**
         * The outer check skips locking once the builder exists; ensureInstance checks again under
         * the lock so only one is created.
         */
        public static Builder newInstance() {
            if (instance == null) {
                ensureInstance();
            }
            return instance;
        }

        /**
         * config uiVersion
         * */
        public Builder initUiVersion(short uiVersion) {
            this.uiVersion = uiVersion;
            return this;
        }

        public Builder initChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder initClientId(String clientId){
            this.clientId = clientId;
            return this;
        }

        public Builder initChannelApk(boolean isChannelApk) {
            this.channelApk = isChannelApk;
            return this;
        }

        public Builder initPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder initToken(String token) {
            this.token = token;
            return this;
        }

        public Builder initAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder initSignatureHash(byte[] signatureHash) {
            this.signatureHash = signatureHash;
            return this;
        }

        public Builder initStatisticsLogger(ISearchLogger statisticsLogger){
            this.statisticsLogger = statisticsLogger;
            return this;
        }

        public Builder initIsNewUser(boolean isNewUser){
            this.isNewUser = isNewUser;
            return this;
        }

        /**
         * Each call makes a new config whose constructor rewrites every static field and
         * initializes the timeline and the search logger again.
         */
        public void build(Context context) {
            sSearchInitConfig = new SafeBrowserInitConfig(context, this);
        }
    }

    private SafeBrowserInitConfig(Context context, Builder builder) {
        sContext = context;
        sStatisticsLogger = builder.statisticsLogger;
        UI_VERSION = builder.uiVersion;
        PACKAGE_NAME = builder.packageName;
        CHANNEL_ID = builder.channelId;
        CLIENT_ID = builder.clientId;
        CHANNEL_APK = builder.channelApk;
        TOKEN = builder.token;
        AD_ID = builder.adId;
        SIGNATUREHASH = builder.signatureHash;
        IS_NEW_USER = builder.isNewUser;

        // The version string is read from UI_VERSION at each call, so it follows later builds,
        // e.g. uiVersion 12 gives "12".
        TimelineRefresher.init(context, new UntimeCards() {
            @Override
            public final String getVersion() {
                return String.valueOf(UI_VERSION);
            }
        });
        // Receives null when no logger was set on the builder.
        SearchLoggerUtils.initLogger(sStatisticsLogger);
    }

    /**
     * Returns null until build has run at least once.
     */
    public static SafeBrowserInitConfig newInstance() {
        return sSearchInitConfig;
    }
}
