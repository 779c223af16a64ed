/*
 * Holds the exit clean settings as one shared object over the exit_clean_ads.prop file plus a
 * remote config client. Callers read a prop value and pass it as the default to remoteConfig, so
 * remote values take precedence.
 */
package com.module.app.exit.clean.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class ExitCleanConfig extends BasicProp {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ExitCleanConfig instance;
    public Context context;
    public V5RemoteConfig remoteConfig;

    private ExitCleanConfig(Context context) {
        super(context, "exit_clean_ads.prop");
        this.context = context.getApplicationContext();
        remoteConfig = new V5RemoteConfig();
    }

    public static ExitCleanConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ExitCleanConfig.class) {
                if (instance == null) {
                    instance = new ExitCleanConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty value both yield the default.
     */
    final String getStringOrDefault(String key, String defaultValue) {
        String value = get(key);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * The prop default is 0, and the remote key overrides it.
     */
    public final int getSettingUiEnable() {
        int defaultUiEnable = getInt("exit_clean_setting_ui_enable", 0);
        return remoteConfig.getInt(context, "5Hbpevh", defaultUiEnable);
    }

}
