/*
 * Singleton over splash_function.prop, with V5RemoteConfig overriding each local value. init
 * rebuilds the instance and applies the master switch to SplashSettings. The activity reads
 * remoteConfig and context directly.
 */
package org.galvalor.splash.sdk.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.splash.sdk.prefs.SplashSettings;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class SplashFunctionProp extends BasicProp {

    private static SplashFunctionProp instance;
    public V5RemoteConfig remoteConfig;
    public Context context;

    private SplashFunctionProp(Context context) {
        super(context, "splash_function.prop");
        this.context = context;
        this.remoteConfig = new V5RemoteConfig();
    }

    public static SplashFunctionProp getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashFunctionProp.class) {
                if (instance == null) {
                    instance = new SplashFunctionProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any existing instance, then applies the switch from the freshly read values.
     */
    public static void init(Context context) {
        synchronized (SplashFunctionProp.class) {
            instance = new SplashFunctionProp(context.getApplicationContext());
            instance.applySwitch();
        }
    }

    public final int getIntValue(String localKey, String remoteKey, int def) {
        int localValue = getInt(localKey, def);
        return remoteConfig.getInt(context, remoteKey, localValue);
    }

    /**
     * A positive value enables splash and a negative one disables it. Zero, the default, leaves
     * the stored SplashSettings value as it is.
     */
    public final void applySwitch() {
        int sw = getIntValue("sw.fe", "aw9XCf", 0);
        SplashSettings sp = SplashSettings.getInstance(context);
        if (sw > 0) {
            sp.setEnabled(true);
        } else if (sw < 0) {
            sp.setEnabled(false);
        }
    }
}
