/*
 * Holds the weather service settings from "locker_weather.prop", loaded through BasicProp, as a
 * lazily created singleton bound to the application context, which reset replaces. Each getter
 * resolves a local value first and passes it as the default to a V5RemoteConfig lookup under a
 * remote name. getStrategyString reads its local value through StarkConfigUtils, and the remote
 * lookup takes both a remote default and that local value.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * Weather service properties.
 */
public class WeatherProp extends BasicProp {

//======================= Singleton =======================
    private static volatile WeatherProp instance;
    private WeatherProp(Context context) {
        super(context, "locker_weather.prop", "utf-8");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }
    public static WeatherProp getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherProp.class) {
                if (instance == null) {
                    instance = new WeatherProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (WeatherProp.class) {
            instance = new WeatherProp(context.getApplicationContext());
        }
    }

    public final long getDurationMillis(String localKey, String remoteName, long defValue) {
        long localValue = getLong(localKey, defValue);
        // The resolved value is scaled by 1000, so a configured 30 becomes 30000.
        return remoteConfig.getLong(context, remoteName, localValue) * 1000;
    }

    public final int getIntSetting(String localKey, String remoteName, int defValue) {
        int localValue = getInt(localKey, defValue);
        return remoteConfig.getInt(context, remoteName, localValue);
    }

    public final String getStringSetting(String localKey, String remoteName, String defValue) {
        String localValue = get(localKey);

        // An empty or missing local value is replaced by defValue before the remote lookup.
        if (TextUtils.isEmpty(localValue)) {
            localValue = defValue;
        }
        return remoteConfig.getString(context, remoteName, localValue);
    }

    public final String getStrategyString(String localKey, String remoteName, String defRemoteValue, String defLocalValue) {
        String localValue = StarkConfigUtils.getSourceStrategyString(this, localKey, defLocalValue);
        return remoteConfig.getSourceStrategyString(context, remoteName, defRemoteValue, localValue);
    }

    public Context context;
    public V5RemoteConfig remoteConfig;
}
