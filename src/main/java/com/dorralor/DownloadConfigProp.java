/*
 * Lazily creates one shared property holder backed by xal_download_config.prop.
 */
package com.dorralor;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class DownloadConfigProp extends BasicProp {

    private static volatile DownloadConfigProp instance;

    private DownloadConfigProp(Context context) {
        super(context, "xal_download_config.prop");
    }

    public static DownloadConfigProp getInstance(Context context) {
        // Double-checked locking on the volatile field means concurrent first callers build only
        // one instance.
        if (instance == null) {
            synchronized (DownloadConfigProp.class) {
                if (instance == null) {
                    // Only the first caller's application context is used; contexts passed by
                    // later callers are ignored.
                    instance = new DownloadConfigProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
