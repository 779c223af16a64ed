/*
 * Lazily creates one shared property holder backed by xal_config.prop.
 */
package com.dorralor;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class XalConfigProp extends BasicProp {

    private static volatile XalConfigProp instance;

    private XalConfigProp(Context context) {
        super(context, "xal_config.prop");
    }

    public static XalConfigProp getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking on the volatile field lets concurrent first callers build
            // only one instance.
            synchronized (XalConfigProp.class) {
                if (instance == null) {
                    // Only the first caller's application context is used; later contexts are
                    // ignored.
                    instance = new XalConfigProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
