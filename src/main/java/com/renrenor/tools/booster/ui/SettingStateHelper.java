package com.renrenor.tools.booster.ui;

import android.content.Context;

import com.module.app.exit.clean.ExitCleanChecker;

/**
 * Whether the settings' switch that the "turn on a setting" credit task asks for is on: the clean
 * on exit.
 */
public final class SettingStateHelper {

    public static boolean isEnabled(Context context) {
        return ExitCleanChecker.resolveExitCleanEnable(context);
    }
}
