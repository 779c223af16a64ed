/*
 * Reads and writes long timestamps in the "locker_new_ads" preference file; an absent key reads as
 * 0L, which NativeAdManager's throttle treats as a request long past.
 */
package app.ad.prefs;

import android.content.Context;

import app.pref.LongPrefStore;
import org.bridevo.sharedpref.SharedPref;

/**
 * SharedPreferences operation for saving ad time
 */

public final class AdTimePrefs {

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(context, "locker_new_ads", key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        LongPrefStore.putLong("locker_new_ads", context, key, value);
    }

}
