/*
 * Static helpers that store the UI-visible flag, decide whether ads may load, and stop
 * CallShowProtectService.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import org.welberia.callshow.config.CallShowConfig;
import org.galvalor.config.StarkConfigApi;

public final class CallShowHelper {

    public static void setUiEnabled(Context context, boolean enable) {
        CallShowPrefs.putBoolean(context.getApplicationContext(), "ap_key_ui_show_enable", enable);
    }

    /**
     * A null context returns true before any other check, and an active limit strategy forces
     * false. Otherwise a stored ad-state preference wins; without one, the result is whether the
     * configured ad state is non-negative. For example, a configured value of 0 gives true and -1
     * gives false.
     */
    public static boolean isAdEnabled(Context context) {
        if (context == null) {
            return true;
        }

        if (StarkConfigApi.isLimitStrategyWork()) {
            return false;
        }

        int adStateValue = CallShowConfig.getInstance(context).getAdStateValue();
        boolean adEnable = (adStateValue > 0) || (adStateValue >= 0);
        return CallShowPrefs.getBoolean(context, "ap_key_ad_state_enable", adEnable);
    }

    public static void stopProtectService(@NonNull Context context) {
        context.stopService(new Intent(context, CallShowProtectService.class));
    }
}
