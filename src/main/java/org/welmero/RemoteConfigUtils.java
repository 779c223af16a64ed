package org.welmero;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.listener.NeptuneListeners;

/**
 * Neptune's remote config: the values of its keys, kept in the cross-process SharedPref
 * "neptune_rc" of the context Neptune was started with. A key that was never given reads as the
 * caller's default, and so does every key before Neptune starts.
 */
public final class RemoteConfigUtils {
    static final String PREF_NAME = "neptune_rc";

    public static String getString(String key, String def) {
        Context context = PlanetNeptune.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return def;
        }
        String value = SharedPref.getString(context, PREF_NAME, key, null);
        return value != null ? value : def;
    }

    public static long getLong(String key, long def) {
        try {
            return Long.parseLong(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double getDouble(String key, double def) {
        try {
            return Double.parseDouble(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Keeps the values a config update brings for a module, then tells the Neptune listeners
     * which keys of which module changed.
     */
    public static void update(Context context, String module, Map<String, String> values) {
        ArrayList<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            SharedPref.setString(context, PREF_NAME, e.getKey(), e.getValue());
            keys.add(e.getKey());
        }
        NeptuneListeners.notifyRemoteConfigUpdate(keys, new RemoteConfigUpdateBean(module, keys));
    }
}
