package org.welmero;

import android.content.Context;

/** The host app as Neptune knows it: its context and app id. */
public final class NeptuneApp {
    public final Context context;
    public final String appId;

    public NeptuneApp(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }
}
