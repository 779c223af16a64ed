package org.welmero.extention;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/** Neptune's own counters, in the "neptune" prefs. */
public final class NeptuneCounters {

    public static long getLong(Context context, String key, long defValue) {
        return SharedPref.getLong(context, "neptune", key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLong(context, "neptune", key, value);
    }
}
