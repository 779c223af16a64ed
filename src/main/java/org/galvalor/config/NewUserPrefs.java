/*
 * Reads long values from the private preferences file named by PREF_NAME.
 */
package org.galvalor.config;

import android.content.Context;
import android.content.SharedPreferences;

final class NewUserPrefs {

    public static final String PREF_NAME = "starkconfig_prefs";

    public static long getLong(Context context, String key) {
        final SharedPreferences settings = context.getSharedPreferences(NewUserPrefs.PREF_NAME, Context.MODE_PRIVATE);
        // A missing key yields 0, which StarkRemoteConfig.init and isNewUserStrategy treat as "no
        // time recorded".
        return settings.getLong(key, 0);
    }

}
