package app.flags;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * A refresh the weather page owes the user (SP("mod_charg")), made once the page shows.
 */
public final class PendingRefreshFlag {

    private PendingRefreshFlag() {
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return SharedPref.getBoolean(context, "mod_charg", key, defValue);
    }

    public static void set(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, "mod_charg", key, value);
    }
}
