package org.galvalor.stark.share;

import android.content.Context;

/**
 * Reads the prefs MutiProcessSharedPrefProvider writes, reloading the file so that a write from
 * another process shows.
 */
public final class SharedPrefUtil {

    public static String getString(Context context, String key, String prefsName, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getString(key, defValue);
    }

    public static int getInt(Context context, String key, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(key, 0);
    }
}
