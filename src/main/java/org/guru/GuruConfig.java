package org.guru;

import android.content.Context;

/**
 * What the Guru library knows of the host: its context, client id, channel and version.
 */
public final class GuruConfig {
    public final Context context;
    public final String clientId;
    public final String channel;
    public final String versionName;

    public GuruConfig(Context context, String clientId, String channel, String versionName) {
        this.context = context;
        this.clientId = clientId;
        this.channel = channel;
        this.versionName = versionName;
    }
}
