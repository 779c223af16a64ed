package org.galvalor.splash.sdk.e;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/** The splash-window settings: asset splash_window.prop (a newer copy in files wins). */
public final class SplashConfig extends BasicProp {
    private static SplashConfig instance;

    private SplashConfig(Context context) {
        super(context, "splash_window.prop");
    }

    public static synchronized SplashConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SplashConfig(context.getApplicationContext());
        }
        return instance;
    }
}
