package com.lormetor.uninstall.a;

import android.content.Context;
import android.text.TextUtils;

import com.lormetor.uninstall.UninstallCleaner;

import java.util.Random;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * Ad and behaviour settings read from the bundled file "uninstall_cleaner_ads.prop". For every
 * setting, the remote config value overrides the local one.
 */
public class AdConfig extends BasicProp {
    public volatile static AdConfig instance;
    public V5RemoteConfig remoteConfig;
    public Context appContext;

    private AdConfig(Context context) {
        super(context, "uninstall_cleaner_ads.prop");
        appContext = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Lazy singleton built with double-checked locking. The volatile field makes the new instance
     * visible to other threads. Only the application context is kept.
     */
    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Always replaces the singleton, even when one exists, and then applies both switches. The
     * instance must be assigned first because both apply methods read the static field. A null
     * context does nothing.
     */
    public static void reload(Context context) {
        if (context != null) {
            synchronized (AdConfig.class) {
                instance = new AdConfig(context.getApplicationContext());
                instance.applyForceSwitch(context);
                instance.applySettingUi(context);
            }
        }
    }

    public final String getStringOrDefault(String key, String defaultVal) {
        String value = get(key);
        return TextUtils.isEmpty(value) ? defaultVal : value;
    }

    /**
     * 点击空白处关闭对话框
     */
    public final boolean isSpaceClickEnabled() {
        int defVal = 0;
        int value = getInt("space.click", defVal);

        // The local property only serves as the default for the remote lookup.
        value = remoteConfig.getInt(appContext, "KIIpW0", value);

        // 增加容错处理，防止服务不返回0,1
        if (value > 1 || value < 0) {
            value = defVal;
        }
        return value == 1;
    }

    /**
     * 获取停留时间
     */
    public final long getLastingTime() {
        String defVal = "3000,5000";
        defVal = getStringOrDefault("lasting.time.strategy", defVal);
        // The value has the form "min,max" in milliseconds.
        String value = remoteConfig.getString(appContext, "FHligEx", defVal);

        long min = 0;
        long max = 0;
        if (!TextUtils.isEmpty(value)) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    min = Long.parseLong(parts[0]);
                    max = Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                    // Ignore
                }
            }
        }

        if (min < 3000) {
            min = 3000;
        }
        // Any pair where max is not above min falls back to 3000..5000. For example, "1000,2000"
        // first becomes min 3000, then falls back because 2000 <= 3000.
        if (max <= min) {
            max = 5000;
            min = 3000;
        }

        // Both ends are included, so "3000,8000" yields 3000 to 8000 ms. The nextInt bound is
        // always positive because max > min.
        return new Random().nextInt((int) (max - min + 1)) + min;
    }

    /**
     * 是否强制生效开关
     */
    public final void applyForceSwitch(Context context) {
        int defaultVal = 0;
        int value = instance.getInt("switch.force", defaultVal);

        value = remoteConfig.getInt(appContext, "aapf7zE", value);

        // 0 leaves the current state unchanged, a positive value enables it and a negative value
        // disables it.
        if (value != 0) {
            UninstallCleaner.setEnabled(context, value > 0);
        }
    }

    /**
     * 是否弹出配置界面
     */
    public final void applySettingUi(Context context) {
        int defaultVal = 0;
        int value = instance.getInt("setting.ui.switch", defaultVal);

        value = remoteConfig.getInt(appContext, "XG9qzdx", value);

        // Same rule as the force switch: 0 keeps the current state, and the sign picks on or off.
        if (value != 0) {
            UninstallCleaner.setSettingUiEnabled(context, value > 0);
        }
    }
}
