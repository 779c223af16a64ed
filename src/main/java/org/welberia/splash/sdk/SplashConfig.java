package org.welberia.splash.sdk;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The splash screen's settings, from splash_function.prop (a newer copy in the files dir wins);
 * a key it lacks gives the caller's default.
 */
public final class SplashConfig extends BasicProp {
    private static SplashConfig instance;

    private SplashConfig(Context context) {
        super(context, "splash_function.prop");
    }

    public static synchronized SplashConfig get(Context context) {
        if (instance == null) {
            instance = new SplashConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }
}
