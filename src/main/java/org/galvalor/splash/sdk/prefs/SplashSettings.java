/*
 * Process-wide singleton that answers whether the splash module is enabled. The default comes from
 * SplashFunctionProp's int switch, where 1 means on, 0 means off and any other value is treated as
 * 1. A boolean stored under sp.m.e overrides that default.
 */
package org.galvalor.splash.sdk.prefs;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.splash.sdk.config.SplashFunctionProp;
import org.galvalor.splash.sdk.prefs2.SplashPrefs;

public class SplashSettings {

    private static SplashSettings instance = null;
    private Context appContext;

	private SplashSettings(Context context) {
		// Keeps only the application context, so a passed Activity is not retained by the static
		// instance.
		this.appContext = context.getApplicationContext();
	}

	public static SplashSettings getInstance(Context context) {
		if (instance == null) {
			synchronized (SplashSettings.class) {
				if (instance == null) {
					instance = new SplashSettings(context);
				}
			}
		}
		return instance;
	}

	public final boolean isEnabled() {
		final int defaultValue = 1;
		int value = SplashFunctionProp.getInstance(appContext).getIntValue("sw.e", "caYPss0", defaultValue);
		// For example, a switch value of 2 or -1 becomes 1 and therefore enabled.
		if (value < 0 || value > 1) {
			value = defaultValue;
		}
		boolean enabled = value == 1;

		// A stored sp.m.e value wins; the switch result is only the fallback.
		return SharedPref.getBoolean(appContext, "splash_mod_fi_na_new_t", "sp.m.e", enabled);
	}

	public final void setEnabled(boolean enabled) {
		SplashPrefs.setBoolean(appContext, "sp.m.e", enabled);
	}
}
