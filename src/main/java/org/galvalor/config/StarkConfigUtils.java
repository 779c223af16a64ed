/*
 * Decides whether the device is inside the new-user window, and reads prop values with a new-user
 * override. isNewUserStrategy relies on StarkRemoteConfig.init having set the static context and
 * options, and returns false before that. getSourceStrategyString uses it to prefer a key with
 * ".nu" appended over the plain key.
 */
package org.galvalor.config;

import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;

public class StarkConfigUtils {

    public static final String TAG = "StarkConfigUtils";

    public static final boolean DEBUG = false;

    public static boolean isNewUserStrategy() {
        boolean result = false;
        if (StarkRemoteConfig.sConfigOptions != null) {
            // All three gates must pass: the flag in the options, a stored context, and the local
            // or remote enable switch.
            if (StarkRemoteConfig.sConfigOptions.isNewUserFlag() &&
                    StarkRemoteConfig.sContext != null &&
                    StarkConfigProp.getInstance(StarkRemoteConfig.sContext).isNewUserEnable()) {

                long now = System.currentTimeMillis();
                long init_time = NewUserPrefs.getLong(StarkRemoteConfig.sContext, "pref_newuser_init_time");
                long effective_time = StarkConfigProp.getInstance(StarkRemoteConfig.sContext).getNewUserEffectiveTime();
                // An init time of 0 means none was recorded. For example, with the init time at
                // 10:00 and the default 12-hour window, the result stays true up to and including
                // 22:00.
                result = (init_time != 0 && (now - init_time) <= effective_time);
            }
        }
        return result;
    }

    public static String getSourceStrategyString(BasicProp prop, String key) {
        return getSourceStrategyString(prop, key, "");
    }

    public static String getSourceStrategyString(BasicProp prop, String key, String defValue) {
        if (prop != null) {
            // 新用户优先读取 key + ".nu"，为空时回退到普通 key
            if (isNewUserStrategy()) {
                String value = readPropOrDefault(prop, key + ".nu", "");
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            defValue = readPropOrDefault(prop, key, defValue);
        }

        return defValue;
    }

    /**
     * Null or empty prop values count as absent, so defValue is returned unchanged.
     */
    private static String readPropOrDefault(BasicProp prop, String key, String defValue) {
        if (prop != null) {
            String value = prop.get(key);
            if (!TextUtils.isEmpty(value)) {
                defValue = value;
            }
        }
        return defValue;
    }

}
