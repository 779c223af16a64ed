package org.guru.dispatch;

import android.content.Context;

import org.guru.GuruManager;

/**
 * Registers a process of the host under a short name ("a": the app's main process), with the
 * time it started, so the Guru records tell which parts ran and when.
 */
public final class GuruDispatcher {

    public static void register(String name, Context context) {
        if (name == null || context == null) {
            throw new IllegalArgumentException("name and context are required");
        }
        GuruManager.prefs(context).edit().putLong("d_" + name, System.currentTimeMillis()).apply();
    }
}
