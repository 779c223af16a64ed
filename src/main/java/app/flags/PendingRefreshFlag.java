package app.flags;

import android.content.Context;

import storage.charge.ChargePrefsBase;

/**
 * A refresh the weather page still owes, kept in the locker's preferences.
 */
public final class PendingRefreshFlag {

    public static boolean get(Context context, String key, boolean defValue) {
        return ChargePrefsBase.getBoolean(context, key, defValue);
    }

    public static void set(Context context, String key, boolean value) {
        ChargePrefsBase.putBoolean(context, key, value);
    }
}
