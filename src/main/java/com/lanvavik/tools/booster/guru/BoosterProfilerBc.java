package com.lanvavik.tools.booster.guru;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import org.guru.GuruConfig;
import org.guru.GuruManager;
import org.obvabex.common.utils.IdentityUtils;

/**
 * The app's profile for Guru: who is running (client id, channel, version) and on what device.
 */
public final class BoosterProfilerBc {
    private final Context context;

    public BoosterProfilerBc(Context context) {
        this.context = context;
    }

    public Bundle profile() {
        GuruConfig config = GuruManager.getConfig();
        Bundle profile = new Bundle();
        // The client id is read again: it may have been reset since the config was built.
        profile.putString("client_id", IdentityUtils.getClientId(context, ""));
        profile.putString("channel", config != null ? config.channel : IdentityUtils.getChannelId(context));
        profile.putString("version", config != null ? config.versionName : "");
        profile.putString("model", Build.MODEL);
        profile.putInt("sdk", Build.VERSION.SDK_INT);
        return profile;
    }
}
