package org.welmero;

import org.welmero.bean.NeptuneBean;

/**
 * What the host app gives Neptune: its app id, the fallback servers used without
 * neptune_plus.p2, and whether data files may be fetched and removed.
 */
public final class NeptuneConfig {
    public final String appId;
    public boolean enableDownload = true;
    private final NeptuneBean neptuneBean;

    public NeptuneConfig(String appId, NeptuneBean neptuneBean) {
        this.appId = appId;
        this.neptuneBean = neptuneBean;
    }

    /** A remote config value (RemoteConfigUtils). */
    public static long getLong(String key, long def) {
        return RemoteConfigUtils.getLong(key, def);
    }

    public static String getString(String key, String def) {
        return RemoteConfigUtils.getString(key, def);
    }

    public NeptuneBean getNeptuneBean() {
        return neptuneBean;
    }
}
