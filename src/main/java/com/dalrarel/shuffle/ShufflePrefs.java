/*
 * Lazily created singleton over the shuffle.prop properties file that also exposes a remote config
 * object. Callers read a local value first and pass it to remoteConfig as the default, so a remote
 * value overrides the file.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * shuffle 相关的prop
 */
public class ShufflePrefs extends BasicProp {

    private static volatile ShufflePrefs sInstance;

    public Context context;
    public V5RemoteConfig remoteConfig;

    private ShufflePrefs(Context context) {
        super(context, "shuffle.prop");
        this.context = context.getApplicationContext();
        remoteConfig = new V5RemoteConfig();
    }

    public static ShufflePrefs getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShufflePrefs.class) {
                if (sInstance == null) {
                    sInstance = new ShufflePrefs(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
