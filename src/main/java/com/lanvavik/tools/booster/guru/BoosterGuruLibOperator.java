package com.lanvavik.tools.booster.guru;

import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.guru.GuruManager;
import org.guru.core.GuruLibOperator;

/**
 * The app's Guru operator, run in the monitor process: on start it records the app's profile and
 * its declared events in the Guru records; a client-id reset drops the old profile and the counts
 * kept under it.
 */
public final class BoosterGuruLibOperator extends GuruLibOperator {
    private final BoosterProfilerBc profilerBc;
    private final BoosterDeclareBc declareBc;

    public BoosterGuruLibOperator(Context context, BoosterProfilerBc profilerBc, BoosterDeclareBc declareBc) {
        super(context);
        this.profilerBc = profilerBc;
        this.declareBc = declareBc;
    }

    @Override
    public void start() {
        Bundle profile = profilerBc.profile();
        SharedPreferences.Editor editor = GuruManager.prefs(context).edit();
        for (String key : profile.keySet()) {
            editor.putString("p_" + key, String.valueOf(profile.get(key)));
        }
        editor.putString("declared", TextUtils.join(",", declareBc.declare()));
        editor.putLong("started", System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void onClientIdReset() {
        SharedPreferences prefs = GuruManager.prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("t_") || key.startsWith("p_")) {
                editor.remove(key);
            }
        }
        editor.apply();
        start();
    }
}
