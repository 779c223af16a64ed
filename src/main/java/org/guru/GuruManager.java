package org.guru;

import android.content.Context;
import android.content.SharedPreferences;

import org.guru.core.GuruLibOperator;

/**
 * The Guru library's process-wide state: the host's config and the operator that runs it. Its
 * records live in the multi-process preferences "guru".
 */
public final class GuruManager {
    public static final String PREF_NAME = "guru";

    private static GuruConfig config;
    private static GuruManager instance;

    public GuruLibOperator operator;

    public static void setConfig(GuruConfig guruConfig) {
        config = guruConfig;
    }

    public static GuruConfig getConfig() {
        return config;
    }

    public static synchronized GuruManager getInstance() {
        if (instance == null) {
            instance = new GuruManager();
        }
        return instance;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }
}
