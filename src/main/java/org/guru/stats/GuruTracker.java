package org.guru.stats;

import android.content.Context;
import android.content.SharedPreferences;

import org.guru.GuruManager;

/**
 * Counts a tracked event (e.g. "l", the home screen coming to the front) in the Guru records.
 */
public final class GuruTracker {

    public static void track(String name, Context context) {
        SharedPreferences prefs = GuruManager.prefs(context);
        prefs.edit().putInt("t_" + name, prefs.getInt("t_" + name, 0) + 1).apply();
    }
}
