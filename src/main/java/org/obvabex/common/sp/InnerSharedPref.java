package org.obvabex.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** Preference files private to the process that opens them. */
public final class InnerSharedPref {

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
