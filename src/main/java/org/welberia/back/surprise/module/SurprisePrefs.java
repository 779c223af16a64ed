package org.welberia.back.surprise.module;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class SurprisePrefs extends BasicProp {
    private static volatile SurprisePrefs instance;
    public Context appContext;
    public V5RemoteConfig remoteConfig;

    /** Whether the module is enabled; the remote value overrides the local one. */
    public final boolean isEnabled() {
        int defaultValue = this.getInt("bs.enable", 0);
        // Only a value of exactly 1 enables. Any other value, including the local default of 0,
        // disables.
        if(this.remoteConfig.getInt(this.appContext, "bGZgO1s", defaultValue) == 1) {
            return true;
        }

        return false;
    }

    private SurprisePrefs(Context context) {
        // Local values come from the "back_surprise.prop" file through BasicProp.
        super(context, "back_surprise.prop");
        this.appContext = context.getApplicationContext();
        this.remoteConfig = new V5RemoteConfig();
    }

    /**
     * Double-checked locking on a volatile field gives one instance per process, always built from
     * the application context.
     */
    public static SurprisePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SurprisePrefs.class) {
                if (instance == null) {
                    instance = new SurprisePrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        String str = this.get(key);
        // An empty value falls back to defaultValue as well as a null one.
        if(!TextUtils.isEmpty(str)) {
            return str;
        }else {
            return defaultValue;
        }
    }

}
