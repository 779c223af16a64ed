package org.odin;

/**
 * What the host gives Odin: remote config values and the install's version, channel and ids.
 */
public abstract class OdinConfigProvider {
    public abstract long getLong(String name, long defaultValue);

    public abstract int getInt(String name, int defaultValue);

    public abstract String getString(String name, String defaultValue);

    public abstract String getVersion();

    public abstract String getChannelId();

    public abstract String getClientId();

    public abstract String getApkClientId();
}
