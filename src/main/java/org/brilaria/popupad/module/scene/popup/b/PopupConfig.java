/*
 * Singleton property set read from "t_p_p_c.prop", with a V5RemoteConfig for remote overrides.
 * applyAdSwitch turns popup ads on or off through PopupAdController. The interval getters supply
 * display timing, with a remote override only for the primary interval. NativeAdCache and
 * PopupFrequency read their limits from here.
 */
package org.brilaria.popupad.module.scene.popup.b;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;
import org.brilaria.popupad.module.controller.PopupAdController;

public class PopupConfig extends BasicProp {

    private static volatile PopupConfig instance;

    public Context context;
    public V5RemoteConfig remoteConfig;

    private PopupConfig(Context context) {
        super(context, "t_p_p_c.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    public static PopupConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupConfig.class) {
                if (instance == null) {
                    instance = new PopupConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The instance is rebuilt and the ad switch applied inside the same lock, so the switch always
     * uses the freshly loaded values.
     */
    public static void reload(Context context) {
        synchronized (PopupConfig.class) {
            instance = new PopupConfig(context.getApplicationContext());
            instance.applyAdSwitch();
        }
    }

    public final void applyAdSwitch() {
        int defValue = getInt("f.e", 0);
        int finalValue = remoteConfig.getInt(context, "bHzmUqD", defValue);
        // Tri-state switch: positive enables and starts scenes, negative disables and stops them,
        // and zero, the local default from "f.e", leaves the controller as it is.
        if (finalValue > 0) {
            PopupAdController.setPopupAdsEnabled(true);
            PopupAdController.startScenes();
        } else if (finalValue < 0) {
            PopupAdController.setPopupAdsEnabled(false);
            PopupAdController.stopScenes();
        }
    }

    public final int getDisplayInterval(){
        int defValue = getInt("d.i.c", 30);
        // The remote key overrides the local default of 30; the unit is not fixed here.
        return remoteConfig.getInt(context, "UPP29Uv", defValue);
    }

    public final int getSecondaryDisplayInterval(){
        // Local value only, with no remote override.
        return getInt("s.d.i.c", 10);
    }
}
