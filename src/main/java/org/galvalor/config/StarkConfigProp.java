/*
 * Process-wide settings read from the stark_config.prop file through BasicProp, with selected keys
 * overridden by V5RemoteConfig. Each paired getter reads the local value first and passes it as
 * the default of the remote lookup, so a remote value replaces the local one when present. Callers
 * get the singleton from getInstance, and reload swaps in a freshly read instance.
 */
package org.galvalor.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class StarkConfigProp extends BasicProp {

    public static final String PROP_FILE = "stark_config.prop";

    /**
     * These are the remote keys paired with the local NEW_USER_* keys below.
     */
    public static final String TRADE_STARK_REMOTE_NEW_USER_ENABLE = "TaLuJzy";
    public static final String TRADE_STARK_REMOTE_NEW_USER_EFFECTIVE_HOUR = "QGngYUr";

    public static final String NEW_USER_ENABLE = "nu.enable";
    public static final String NEW_USER_EFFECTIVE_HOUR = "nu.effective.hours";

    private volatile static StarkConfigProp instance;
    private V5RemoteConfig remoteConfig;
    private Context context;

    private StarkConfigProp(Context context) {
        super(context, PROP_FILE);
        this.context = context.getApplicationContext();
        this.remoteConfig = new V5RemoteConfig();
    }

    /**
     * 一次性1tap广告控制
     */
    public boolean isOneTapWithoutAdEnable() {
        int value = 1;
        int v = getV3V5Int("control.strategy.one.tap.w.a", "vakxtEC", value);
        // Values outside 0..1 leave the default of 1, so for example a configured 5 keeps the
        // feature enabled.
        if (v >= 0 && v <= 1) {
            value = v;
        }
        return value == 1;
    }

    public String oneTapWithoutAdLocationStrategy() {
        String def = "CN";
        String r = getV3V5String("control.strategy.one.tap.w.a.lo", "ohZpDc", def);
        // An empty result from both sources still falls back to "CN".
        if (TextUtils.isEmpty(r)) {
            return def;
        }
        return r;
    }

    /**
     * NewUser
     */
    public boolean isNewUserEnable() {
        int v = getInt(NEW_USER_ENABLE, 0);
        // The local value, which defaults to 0, becomes the remote default; only an effective
        // value of 1 enables new-user mode.
        int remote = remoteConfig.getInt(context, TRADE_STARK_REMOTE_NEW_USER_ENABLE, v);
        return remote == 1;
    }

    /**
     * The result is in milliseconds; for example the default 12 hours gives 12 × 3,600,000 =
     * 43,200,000 ms.
     */
    public long getNewUserEffectiveTime() {
        long def = 12L;
        long value = getLong(NEW_USER_EFFECTIVE_HOUR, def);
        long remote = remoteConfig.getLong(context, TRADE_STARK_REMOTE_NEW_USER_EFFECTIVE_HOUR, value);
        // Zero or negative hours from either source revert to 12.
        if (remote <= 0) {
            remote = def;
        }
        // 小时转毫秒
        return remote * 3600000L;
    }

    public int getV3V5Int(String key, String v5key, int def) {
        int v = getInt(key, def);
        return remoteConfig.getInt(context, v5key, v);
    }

    public String getV3V5String(String key, String v5key, String def) {
        // This goes through the getString override below, so an empty local entry becomes def
        // before the remote lookup.
        String v = getString(key, def);
        return remoteConfig.getString(context, v5key, v);
    }

    public String getString(String key, String defValue) {
        String value = get(key);
        // Empty and missing values are treated alike, and both return defValue.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defValue;
    }

    public static StarkConfigProp getInstance(Context context) {
        // Double-checked locking on the volatile field, so concurrent first calls construct only
        // one instance.
        if (instance == null) {
            synchronized (StarkConfigProp.class) {
                if (instance == null) {
                    instance = new StarkConfigProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        // This replaces the instance even if one exists; callers still holding the old reference
        // keep reading the old values.
        synchronized (StarkConfigProp.class) {
            instance = new StarkConfigProp(context.getApplicationContext());
        }
    }

}
