/*
 * Holds one process-wide NeptuneRemoteConfigImpl in a static field: init replaces it, and
 * getRemoteConfig returns the latest one, or null before any init. V5RemoteConfig reads through it
 * and falls back to defaults while it is null.
 */
package org.galvalor.v5helper.lib;

import android.content.Context;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class StarkV5Helper {
    public interface NeptuneRemoteConfigImpl {
        String getString(Context context, String key, String def);

        long getLong(Context context, String key, long def);

        int getInt(Context context, String key, int def);

        double getDouble(Context context, String key, double def);
    }

    private static NeptuneRemoteConfigImpl remoteConfig;

    public static void init(NeptuneRemoteConfigImpl remoteConfig) {
        StarkV5Helper.remoteConfig = remoteConfig;
    }

    public static NeptuneRemoteConfigImpl getRemoteConfig() {
        return remoteConfig;
    }
}
