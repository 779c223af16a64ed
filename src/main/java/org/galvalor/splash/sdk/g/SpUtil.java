package org.galvalor.splash.sdk.g;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/** SharedPref with the file name first. */
public final class SpUtil {

    public static long getLong(String file, Context context, String key, long def) {
        return SharedPref.getLong(context, file, key, def);
    }

    public static void putLong(String file, Context context, String key, long value) {
        SharedPref.setLongVal(context, file, key, value);
    }

    public static boolean getBoolean(String file, Context context, String key, boolean def) {
        return SharedPref.getBoolean(context, file, key, def);
    }

    public static void putBoolean(String file, Context context, String key, boolean value) {
        SharedPref.setBooleanVal(context, file, key, value);
    }
}
