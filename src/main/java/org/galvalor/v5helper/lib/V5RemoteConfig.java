/*
 * Reads remote config values through the implementation registered in StarkV5Helper, returning the
 * caller's default when none is registered. Its source strategy lookup prefers a separate new-user
 * key when StarkConfigUtils reports the new-user strategy and that key yields a non-empty value;
 * otherwise it reads the plain config name.
 */
package org.galvalor.v5helper.lib;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.galvalor.config.StarkConfigUtils;

@SuppressWarnings("unused")
public class V5RemoteConfig implements StarkV5Helper.NeptuneRemoteConfigImpl {
    public static final String TAG = "V5RemoteConfig";
    public static final boolean DEBUG = false;

    public String getSourceStrategyString(Context context, String configName, Map<String, String> v5AdSence, String def) {
        // With no map, or no entry for configName, the new-user key stays empty, which sends the
        // lookup straight to configName.
        String newUserKey = "";
        if (v5AdSence != null && v5AdSence.containsKey(configName)) {
            newUserKey = v5AdSence.get(configName);
        }

        return getSourceStrategyString(context, configName, newUserKey, def);
    }

    public String getSourceStrategyString(Context context, String configName, String newUserKey,
            String def) {

        boolean isNewUserLayout = StarkConfigUtils.isNewUserStrategy();
        String value;
        // Example: with the new-user strategy on and newUserKey set, an empty value for that key
        // falls back to configName with def; a non-empty value is returned as is.
        if (isNewUserLayout && !TextUtils.isEmpty(newUserKey)) {
            value = getString(context, newUserKey, "");
            if (TextUtils.isEmpty(value)) {
                value = getString(context, configName, def);
            }
        } else {
            value = getString(context, configName, def);
        }

        return value;
    }

    @Override
    public String getString(Context context, String key, String def) {
        StarkV5Helper.NeptuneRemoteConfigImpl impl = StarkV5Helper.getRemoteConfig();
        // The impl is fetched on every call, so an init that happens after this object is built
        // takes effect at once.
        return impl != null ? impl.getString(context, key, def) : def;
    }

    @Override
    public long getLong(Context context, String key, long def) {
        StarkV5Helper.NeptuneRemoteConfigImpl impl = StarkV5Helper.getRemoteConfig();
        return impl != null ? impl.getLong(context, key, def) : def;
    }

    @Override
    public int getInt(Context context, String key, int def) {
        StarkV5Helper.NeptuneRemoteConfigImpl impl = StarkV5Helper.getRemoteConfig();
        return impl != null ? impl.getInt(context, key, def) : def;
    }

    @Override
    public double getDouble(Context context, String key, double def) {
        StarkV5Helper.NeptuneRemoteConfigImpl impl = StarkV5Helper.getRemoteConfig();
        return impl != null ? impl.getDouble(context, key, def) : def;
    }

}
