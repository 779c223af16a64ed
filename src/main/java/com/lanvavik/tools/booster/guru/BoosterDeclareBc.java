package com.lanvavik.tools.booster.guru;

import android.content.Context;

/**
 * The events the app declares to Guru: "l" the home screen coming to the front, "a" the main
 * process starting.
 */
public final class BoosterDeclareBc {
    private final Context context;

    public BoosterDeclareBc(Context context) {
        this.context = context;
    }

    public String[] declare() {
        return new String[]{"l", "a"};
    }
}
