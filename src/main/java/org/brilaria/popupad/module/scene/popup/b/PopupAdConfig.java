/*
 * Singleton property set read from "t_p_p_a.prop" through BasicProp. It exposes its context and a
 * V5RemoteConfig so callers can take a local value as the default and let a remote key override
 * it, as NativeAdCache does.
 */
package org.brilaria.popupad.module.scene.popup.b;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class PopupAdConfig extends BasicProp {

    private static volatile PopupAdConfig instance;

    public Context context;
    public V5RemoteConfig remoteConfig;

    private PopupAdConfig(Context context) {
        super(context, "t_p_p_a.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    public static PopupAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupAdConfig.class) {
                if (instance == null) {
                    instance = new PopupAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the instance unconditionally, so anyone still holding the old reference keeps its
     * old values.
     */
    public static void reinit(Context context) {
        synchronized (PopupAdConfig.class) {
            instance = new PopupAdConfig(context.getApplicationContext());
        }
    }

    /**
     * Treats both a missing and an empty value as absent and returns defValue.
     */
    public final String getStringOr(String key, String defValue) {
        String str = get(key);
        return TextUtils.isEmpty(str) ? defValue : str;
    }
}
