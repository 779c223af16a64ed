package com.lormetor.ad.callback;

import android.content.Context;

import org.welmero.RemoteConfigUtils;
import org.galvalor.config.StarkRemoteConfig;
import org.galvalor.stark.netconfig.AdLoaderConfig.ConfigValidator;

public final class AdConfigChecker implements ConfigValidator {
    private Context context;

    public AdConfigChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSatisfied() {
        String config = RemoteConfigUtils.getString("B_CCS", "");
        return StarkRemoteConfig.adGeneralControlEnable(context, config);
    }
}
