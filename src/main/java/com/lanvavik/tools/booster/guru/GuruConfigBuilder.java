package com.lanvavik.tools.booster.guru;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.guru.GuruConfig;
import org.obvabex.common.utils.IdentityUtils;

/**
 * Builds the Guru config from the app's identity: client id, channel and version name.
 */
public final class GuruConfigBuilder {
    private final Context context;

    public GuruConfigBuilder(Context context) {
        this.context = context;
    }

    public GuruConfig build() {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ignore) {}
        return new GuruConfig(context, IdentityUtils.getClientId(context, ""), IdentityUtils.getChannelId(context), versionName);
    }
}
