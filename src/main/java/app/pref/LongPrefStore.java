package app.pref;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;
import org.bridevo.sharedpref.SharedPreferenceChangeListener;

/**
 * Writes one value to a named preference file through the shared SharedPref store, whose getters
 * read it back.
 */
public final class LongPrefStore {

    public static void put(String file, Context context, String key, String value) {
        SharedPref.setString(context, file, key, value);
    }

    public static void put(String file, Context context, String key, boolean value) {
        SharedPref.setBoolean(context, file, key, value);
    }

    public static void put(String file, Context context, String key, int value) {
        SharedPref.setInt(context, file, key, value);
    }

    public static void put(String file, Context context, String key, long value) {
        SharedPref.setLong(context, file, key, value);
    }

    public static void putLong(String file, Context context, String key, long value) {
        put(file, context, key, value);
    }

    public static void register(String file, Context context, SharedPreferenceChangeListener listener) {
        SharedPref.registerOnSharedPreferenceChangeListener(context, file, listener);
    }

    public static void unregister(String file, Context context, SharedPreferenceChangeListener listener) {
        SharedPref.unregisterOnSharedPreferenceChangeListener(context, file, listener);
    }
}
