/*
 * Holds the app lock's local properties in the app_lock.prop store, with a V5RemoteConfig beside
 * them. Both fields are public, so callers such as NativeAdManager pair each local value with a
 * remote lookup themselves.
 */
package com.sellelia.aar.applock.config;

import android.content.Context;

import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.AppLockMonitor;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * 这是一个本地理配置，也可以拉接口
 */
public class AppLockConfig extends BasicProp {
    private final static String SP_FILE_NAME = "app_lock.prop";
    public Context context;
    public static AppLockConfig instance = null;
    public V5RemoteConfig remoteConfig;
    public Builder builder;

    private AppLockConfig(Context context) {
        super(context, SP_FILE_NAME);
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * The configuration the host builds; its core builder hands the lock policy and store on to
     * AppLockCore.
     */
    public AppLockConfig(Context context, Builder builder, byte unused) {
        // Delegates to the private constructor for the same prop file and remote config; the
        // object is not stored in instance, so getInstance still builds and returns a separate
        // one.
        this(context);
        this.builder = builder;
    }

    /**
     * Plain holder of public fields that the host fills after newBuilder; it does no validation.
     */
    public static final class Builder {
        public Class<?> adClass;
        public AppLockCore.Builder coreBuilder;
        public AppLockCore.LockPolicy lockPolicy;
        public AppLockCore.LockStore lockStore;
        public AppLockMonitor monitor;

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static AppLockConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockConfig.class) {
                if (instance == null) {
                    instance = new AppLockConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
