/*
 * Static typed accessors over the preference store named "mod_charg". Writes go through
 * LongPrefStore.put, and reads go through SharedPref under the same name. The boolean, int and
 * long getters return the default when the stored value has another type. getString does not.
 */
package storage.charge;

import android.content.Context;

import app.constants.LockerConstants;
import app.pref.LongPrefStore;

import org.bridevo.sharedpref.SharedPref;

/**
 * Charging Preferences
 */
public class ChargePrefsBase {

    public static final String storageKey = LockerConstants.empty + "_sh_on_k_op";

    /**
     * Every writer passes the store name "mod_charg", which the getters also read from.
     */
    public static void putString(Context ctx, String key, String value) {
        LongPrefStore.put("mod_charg", ctx, key, value);
    }

    /**
     * Unlike the typed getters, this does not catch ClassCastException.
     */
    public static String getString(Context ctx, String key, String defValue) {
        return SharedPref.getString(ctx, "mod_charg", key, defValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        LongPrefStore.put("mod_charg", ctx, key, value);
    }

    /**
     * The keys the code hides are all "" here, so a value of another type may sit under the key:
     * it reads as the default.
     */
    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        try {
            return SharedPref.getBoolean(ctx, "mod_charg", key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putInt(Context ctx, String key, int value) {
        LongPrefStore.put("mod_charg", ctx, key, value);
    }

    /**
     * If the key holds a non-int value, for example a string, the ClassCastException is swallowed
     * and defValue is returned.
     */
    public static int getInt(Context ctx, String key, int defValue) {
        try {
            return SharedPref.getInt(ctx, "mod_charg", key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Follows the same rule as getInt, but for long values.
     */
    public static long getLong(Context ctx, String key, long defValue) {
        try {
            return SharedPref.getLong(ctx, "mod_charg", key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putLong(Context ctx, String key, long value) {
        LongPrefStore.put("mod_charg", ctx, key, value);
    }
}
