package com.sellelia.aar.applock.ads;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * 这是一个本地理配置，也可以拉接口
 */
public class AppLockConfig extends BasicProp {
    /**
     * Backed by app_lock.prop through BasicProp. Callers read a local value here and pass it to
     * remoteConfig as the default.
     */
    private final static String SP_FILE_NAME = "app_lock.prop";
    Context context;
    private static AppLockConfig sInstance = null;
    V5RemoteConfig remoteConfig;

    private AppLockConfig(Context context) {
        super(context, SP_FILE_NAME);
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Only the application context is stored, so no Activity is kept alive. A null context throws
     * here.
     */
    public static AppLockConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppLockConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppLockConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
