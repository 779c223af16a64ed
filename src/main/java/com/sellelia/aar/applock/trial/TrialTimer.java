/*
 * Checks a time window stored under key_time as "saveTime,changeTime" in milliseconds, and clears
 * that key.
 */
package com.sellelia.aar.applock.trial;

import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.prefs.AppPrefs;

import org.bridevo.sharedpref.SharedPref;

public final class TrialTimer {

    /**
     * Returns true when changeTime minus the time elapsed since saveTime lies between 2 and 30
     * seconds. Example: saved 10 s ago with changeTime 25000 gives d = 15000, so true. With
     * changeTime 5000, d = -5000, so false. The value needs two numeric parts, or split or parse
     * throws.
     */
    public static boolean isTimeValid(Context context) {
        boolean ret = false;
        String time = AppPrefs.getString(context, "key_time", null);
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(time)) {
            String times[] = time.split(",");
            String saveTime = times[0];
            String changeTime = times[1];
            long currentTime = System.currentTimeMillis();
            long saveTimel = Long.parseLong(saveTime);
            currentTime -= saveTimel;
            long d = Long.parseLong(changeTime);
            d -= currentTime;
            if (Math.abs(d) <= 30 * 1000 && d >= 1000 * 2) {
                ret = true;
            }
        }
        return ret;
    }

    public static void clearKeyTime(Context context) {
        String fileName = "applock_default";
        SharedPref.remove(context, fileName, "key_time");
    }
}
