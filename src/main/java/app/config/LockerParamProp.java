/*
 * Reads lock-screen parameters from the locker_param.prop file as a lazily built singleton. Each
 * getter takes the local value and passes it as the fallback to a V5RemoteConfig lookup. Callers
 * can also query any key pair through the two generic getters.
 */
package app.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * 充电锁屏 锁屏 参数配置
 */
public class LockerParamProp extends BasicProp {

    private static volatile LockerParamProp instance = null;

    public Context context;

    public V5RemoteConfig remoteConfig;

    private LockerParamProp(Context context) {
        super(context, "locker_param.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    public static LockerParamProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerParamProp.class) {
                if (instance == null) {
                    instance = new LockerParamProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (LockerParamProp.class) {
            instance = new LockerParamProp(context.getApplicationContext());
        }
    }


    /**
     * 通知引导广告配置项
     *
     * @return 是否开启
     */
    public final boolean isNotifyGuideEnabled() {
        int enabled = getInt("locker.notify.guide.ad.enable", 1);
        // Only an exact 1 means enabled; other values are not clamped to 1 as in the ad props.
        return remoteConfig.getInt(context, "OGAqlB6", enabled) == 1;
    }

    /**
     * The local default is fixed at 1, and the local result is the fallback for the remote id.
     */
    public final int getRemoteInt(String configKey, String remoteKey) {
        int defaultValue = getInt(configKey, 1);
        return remoteConfig.getInt(context, remoteKey, defaultValue);
    }

    public final String getRemoteString(String configKey, String remoteKey, String defaultValue) {
        // The caller's default applies to the local read, and the local result is then the remote
        // fallback.
        String value = get(configKey, defaultValue);
        return remoteConfig.getString(context, remoteKey, value);
    }
}
