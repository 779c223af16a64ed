/*
 * Reads the "s_p_global.prop" properties through BasicProp as one shared instance. It turns their
 * values into cache lifetimes in milliseconds and into server URLs. Expiry keys hold hours, and
 * the URL getters choose between keys ending in 1 and 2.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * protocol properties
 */

public class ProtocolGlobalProp extends BasicProp {

    public static final String PROP_FILE = "s_p_global.prop";        // properties file name
    public static final String SEARCH_PROTOCOL_URL = "search_protocol_url";
    public static final String SEARCH_PROTOCOL_UPLOAD_URL = "search_protocol_upload_url";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ProtocolGlobalProp instance;

    private ProtocolGlobalProp(Context context, String file) {
        super(context, file);
    }

    public static ProtocolGlobalProp getInstance(Context context) {
        if (instance == null) {
            synchronized (ProtocolGlobalProp.class) {
                if (instance == null) {
                    // Uses the application context so the instance does not hold on to a
                    // shorter-lived one.
                    instance = new ProtocolGlobalProp(context.getApplicationContext(), PROP_FILE);
                }
            }
        }
        return instance;
    }

    public long getHWExpire() {
        // Converts hours to milliseconds: the default 1 gives 3600000, and the default 24 in the
        // success getters gives 86400000.
        return getLong("search_protocol.hw.expire", 1) * 60 * 60 * 1000;
    }

    public long getSEFailExpire() {
        return getLong("search_protocol.se_fail.expire", 1) * 60 * 60 * 1000;
    }

    public long getSESucExpire() {
        return getLong("search_protocol.se_suc.expire", 24) * 60 * 60 * 1000;
    }

    public String getSearchProtocolUploadUrl() {
        // An even clock millisecond picks the key ending in 1 and an odd one the key ending in 2,
        // spreading calls over two configured URLs.
        return get(SEARCH_PROTOCOL_UPLOAD_URL + (System.currentTimeMillis() % 2 + 1));
    }

    public String getSearchProtocolUrl() {
        String url = get(SEARCH_PROTOCOL_URL + (System.currentTimeMillis() % 2 + 1));
        return url;
    }

    public long getTopRankExpire() {
        return getLong("search_protocol.t.r.expire", 1) * 60 * 60 * 1000;
    }

    public long getTopSiteFailExpire() {
        return getLong("search_protocol.topsite_fail.expire", 1) * 60 * 60 * 1000;
    }

    public long getTopSiteSucExpire() {
        return getLong("search_protocol.topsite_suc.expire", 24) * 60 * 60 * 1000;
    }

    public void reloadConfig(Context context) {
        // reload properties
        reloadProp(context, PROP_FILE);
    }
}
