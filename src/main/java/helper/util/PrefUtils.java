package helper.util;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The throne page's own settings, SP("sc"), shared across the app's processes.
 */
public final class PrefUtils {

    public static final String PREF_NAME = "sc";

    private PrefUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedPref.getBoolean(context, PREF_NAME, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return SharedPref.getString(context, PREF_NAME, key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPref.setString(context, PREF_NAME, key, value);
    }
}
