/*
 * Holds one process-wide Builder whose fields carry the account SDK's options, and exposes them
 * through static getters. A caller gets the Builder from newBuilder, chains its setters, then
 * calls build(), which runs init(). init() refuses to run without a Builder and, gated by
 * Utils.allowLogin checks, starts the Facebook SDK and AccountKit by reflection on their class
 * names. Every getter dereferences mBuilder, so newBuilder must have run before any of them is
 * used.
 */
package org.ellalor.account.core;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import org.ellalor.account.core.contract.IAlexLogger;
import org.ellalor.account.core.contract.IConfiguration;
import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.account.core.contract.IStatisticsLogWatcher;
import org.ellalor.account.core.contract.LoadImageHandler;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.LogProviderHelper;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.core.utils.ReflectUtils;
import org.ellalor.account.core.utils.StatisticsLogWatcher;
import org.ellalor.account.core.utils.Utils;

@NotProguard
public class AccountSDK {

    /**
     * The single shared Builder; it is set only by newBuilder and read by init and by every
     * getter.
     */
    static Builder mBuilder;

    public static void init() throws Exception {
        // A Builder created with the public constructor rather than through newBuilder is never
        // stored here, so calling build() on it still ends up throwing this exception.
        if (null == mBuilder) {
            throw new Exception("config must not be null");
        }
        // Any exception from either reflective call, including a class that cannot be found, is
        // caught and dropped, so init returns normally once a Builder exists.
        try {
            if (Utils.allowLogin(3)) {
                ReflectUtils.invokeStaticMethodWithTypes("com.facebook.FacebookSdk",
                        "sdkInitialize",
                        new Class[]{Context.class},
                        new Object[]{getAppContext()});
            }

            // AccountKit is started when either of these two allowLogin checks passes; the
            // Facebook call above has its own check, so each library is set up independently of
            // the other.
            if (Utils.allowLogin(6) || Utils.allowLogin(5)) {
                ReflectUtils.invokeStaticMethodWithTypes("com.facebook.accountkit.AccountKit",
                        "initialize",
                        new Class[]{Context.class},
                        new Object[]{getAppContext()});
            }
        } catch (Exception e) {}
    }

    /**
     * Returns the stored context when it is already an Application, otherwise its application
     * context, so callers get the application-level context even if an Activity was passed to
     * newBuilder; a null context yields null.
     */
    public static Context getAppContext() {
        if (null == mBuilder.context) {
            return null;
        }
        if (mBuilder.context instanceof Application) {
            return mBuilder.context;
        }
        return mBuilder.context.getApplicationContext();
    }

    public static IConfiguration getConfig() {
        return mBuilder.configuration;
    }

    public static IExceptionHandler getExceptionHandler() {
        return mBuilder.exceptionHandler;
    }

    public static LoadImageHandler getLoadImageHandler() {
        return mBuilder.loadImageHandler;
    }

    public static int getCustomLoginLayoutId() {
        return mBuilder.customLoginLayoutId;
    }

    public static int getAllowWebToken() {
        return mBuilder.allowWebToken;
    }

    public static boolean windowIsTranslucent() {
        return mBuilder.windowIsTranslucent;
    }

    public static boolean isV5Prop() {
        return mBuilder.v5Prop;
    }

    public static Locale getLocale() {
        return mBuilder.locale;
    }

    /**
     * Without a watcher from putStatisticsLogWatcher, a new object is built on every call: the A/B
     * value is read back from shared data under "a_b_c" (0 if never saved), then a
     * LogProviderHelper is used when no Alex logger was set and a StatisticsLogWatcher with no
     * delegate otherwise.
     */
    public static IStatisticsLogWatcher getLogWatcher() {
        if (null == mBuilder.statisticsLogWatcher) {
            int abConfig = ShareDataHelper.getInt(getAppContext(), "a_b_c", 0);
            return (null == mBuilder.alexLogWatcher) ? new LogProviderHelper(getAppContext(), LogProviderHelper.TYPE_ACCOUNT_CORE, abConfig) : new StatisticsLogWatcher(abConfig, null);
        }
        return mBuilder.statisticsLogWatcher;
    }

    public static IAlexLogger getAlexLogWatcher() {
        return mBuilder.alexLogWatcher;
    }

    /**
     * Double-checked creation: only the first call creates the Builder, and later calls return
     * that same instance, ignoring the context they pass.
     */
    public static Builder newBuilder(Context context) {
        if (null == mBuilder) {
            synchronized (AccountSDK.class) {
                if (null == mBuilder) {
                    mBuilder = new Builder(context);
                }
            }
        }
        return mBuilder;
    }

    /**
     * Collects options through chained setters that each return this; most values live in its
     * fields, but profile scopes and Facebook read permissions go straight to the CerHelper
     * singleton.
     */
    public static class Builder {
        Context context;
        IConfiguration configuration;
        IExceptionHandler exceptionHandler;
        LoadImageHandler loadImageHandler;
        /**
         * Web login is on by default; setAllowWebLogin stores it as 1 or 0, which getAllowWebToken
         * returns unchanged.
         */
        int allowWebToken = 1;
        int customLoginLayoutId;
        boolean windowIsTranslucent = true;
        boolean v5Prop = false;
        Locale locale = null;
        /**
         * Set only through putStatisticsLogWatcher, which wraps the caller's watcher together with
         * the A/B value; while null, getLogWatcher builds a fallback instead.
         */
        StatisticsLogWatcher statisticsLogWatcher;
        IAlexLogger alexLogWatcher;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The configuration of some parameters
         */
        @NotProguard
        public Builder initConfiguration(IConfiguration config) {
            this.configuration = config;
            return this;
        }

        /**
         * Custom exception handling
         */
        @NotProguard
        public Builder setExceptionHandler(IExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        /**
         * Implement image loading
         */
        @NotProguard
        public Builder setLoadImageHandler(LoadImageHandler handler) {
            this.loadImageHandler = handler;
            return this;
        }

        @NotProguard
        public Builder setCustomLoginLayoutId(int layoutId) {
            this.customLoginLayoutId = layoutId;
            return this;
        }

        /**
         * Set user information to read permissions
         */
        @NotProguard
        public Builder setProfileScopes(int[] scopes) {
            // Stored at once on the CerHelper singleton instead of on this builder, so build()
            // plays no part in it.
            CerHelper.getInstance().putProfileScopes(scopes);
            return this;
        }

        /**
         * Set Facebook read permissions
         */
        @NotProguard
        public Builder setFacebookReadPermissions(String[] permissions) {
            CerHelper.getInstance().putFacebookReadPermissions(permissions);
            return this;
        }

        /**
         *Statistical logs A/B test configuration
         */
        @NotProguard
        public Builder putStatisticsLogWatcher(int abConfig, IStatisticsLogWatcher watcher) {
            // The A/B value is persisted under "a_b_c" so getLogWatcher can read it back whenever
            // no statistics watcher is set on the shared builder.
            ShareDataHelper.apply(context, "a_b_c", abConfig);
            statisticsLogWatcher = new StatisticsLogWatcher(abConfig, watcher);
            return this;
        }

        @NotProguard
        public Builder putAlexLogWatcher(IAlexLogger watcher) {
            alexLogWatcher = watcher;
            return this;
        }

        /**
         * Whether the window is translucent
         */
        @NotProguard
        public Builder setWindowIsTranslucent(boolean windowIsTranslucent) {
            this.windowIsTranslucent = windowIsTranslucent;
            return this;
        }

        /**
         * Whether to allow web login
         */
        @NotProguard
        public Builder setAllowWebLogin(boolean allowWebLogin) {
            this.allowWebToken = allowWebLogin ? 1 : 0;
            return this;
        }

        @NotProguard
        public Builder setIsV5Prop(boolean isV5Prop) {
            this.v5Prop = isV5Prop;
            return this;
        }

        /**
         * 设置Locale
         */
        @NotProguard
        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        @NotProguard
        public void build() throws Exception {
            AccountSDK.init();
        }

        @NotProguard
        public void buildAppend() throws Exception {}
    }
}
