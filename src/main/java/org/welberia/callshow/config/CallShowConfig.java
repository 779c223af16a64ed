/*
 * Holds call-show settings read from the properties file call_show.prop through BasicProp, and
 * lets a V5RemoteConfig entry override each value. One shared instance is created lazily by
 * getInstance or replaced by init, which then writes three settings into app state in this order:
 * the force switch, the UI flag and the ad state. Each of these is a signed int: positive turns
 * the setting on, negative turns it off and zero leaves the stored state unchanged. The ad state
 * differs in that its local default is 1 rather than 0.
 */
package org.welberia.callshow.config;

import android.content.Context;
import android.text.TextUtils;

import org.welberia.callshow.AppConstants;
import org.welberia.callshow.module.CallShowHelper;
import org.welberia.callshow.module.CallShowPrefs;
import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigApi;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class CallShowConfig extends BasicProp {
    /**
     * volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile CallShowConfig sInstance;
    public Context context;
    public V5RemoteConfig remoteConfig;

    private CallShowConfig(Context context) {
        super(context, "call_show.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    public static CallShowConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CallShowConfig.class) {
                if (sInstance == null) {
                    // Keeps only the application context, so the shared instance holds no
                    // reference to an activity.
                    sInstance = new CallShowConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Unlike getInstance, this always builds a fresh instance, replacing any earlier one, and
     * applies the three settings under the same class lock.
     */
    public static void init(Context context) {
        synchronized (CallShowConfig.class) {
            sInstance = new CallShowConfig(context.getApplicationContext());
            sInstance.applyForceSwitch();
            sInstance.applyUiEnable();
            sInstance.applyAdState();
        }
    }

    public final void applyUiEnable() {
        int enableValue = sInstance.getUiEnableValue();
        // A value of 0 keeps whatever UI flag is already stored; a positive value stores true and
        // a negative value stores false.
        if (enableValue == 0) {
            return;
        }
        CallShowHelper.setUiEnabled(context, enableValue > 0);
    }

    public final void applyAdState() {
        int stateValue = sInstance.getAdStateValue();
        if (stateValue == 0) {
            return;
        }

        CallShowPrefs.putBoolean(context.getApplicationContext(),
                "ap_key_ad_state_enable", stateValue > 0);
    }

    /**
     * The local property (default 0) is passed as the fallback for the remote value. While the
     * limit strategy is active, a positive result drops to 0, so only a disable can take effect.
     * For example, remote 1 with the limit active changes nothing, while remote -1 always turns
     * call show off.
     */
    public final void applyForceSwitch() {
        CallShowConfig config = sInstance;

        int value = config.getInt(CallShowConfig.KEY_CALL_SHOW_FORCE_ENABLE, 0);

        int forceSwitch = config.remoteConfig.getInt(config.context, "Wgu9nR", value);
        if (StarkConfigApi.isLimitStrategyWork() && forceSwitch > 0) {
            forceSwitch = 0;
        }
        if (forceSwitch > 0) {
            AppConstants.setCallShowEnabled(context, true);
        } else if (forceSwitch < 0) {
            AppConstants.setCallShowEnabled(context, false);
        }
    }

    public final int getUiEnableValue() {
        int value = getInt(KEY_UI_ENABLE, 0);
        return remoteConfig.getInt(context, "va48oea", value);
    }

    public final int getAdStateValue() {
        // Default 1 means ads stay on unless the property or the remote value sets otherwise.
        int value = getInt(KEY_CALL_SHOW_AD_STATE, 1);
        return remoteConfig.getInt(context, "MPE2HLs", value);
    }

    private static final String KEY_CALL_SHOW_FORCE_ENABLE = "cs.force.enable";
    private static final String KEY_UI_ENABLE = "cs.setting.ui.enable";
    private static final String KEY_CALL_SHOW_AD_STATE = "cs.ad.state";

    /**
     * Returns def when the key is absent or its value is empty.
     */
    public final String getStringOrDefault(String key, String def) {
        String value = get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }
}
