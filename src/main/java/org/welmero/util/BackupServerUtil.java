package org.welmero.util;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

public final class BackupServerUtil {

    /** Whether the last update request failed, so that this one may be served by a backup. */
    public static boolean get(Context context) {
        return SharedPref.getBoolean(context, "neptune", "up_fail", false);
    }
}
