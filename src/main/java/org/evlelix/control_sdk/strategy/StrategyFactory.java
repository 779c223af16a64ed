package org.evlelix.control_sdk.strategy;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.config.StarkConfigProp;

/**
 * Applies a remote update of the stark config module ("Trade_SkConfig"): a changed key makes the
 * stark config read its values again.
 */
public final class StrategyFactory {
    public static void apply(Context context, String configName) {
        if (context != null && !TextUtils.isEmpty(configName)) {
            StarkConfigProp.reload(context);
        }
    }
}
