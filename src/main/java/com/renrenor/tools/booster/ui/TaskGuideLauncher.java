package com.renrenor.tools.booster.ui;

import android.content.Context;

/**
 * The page of the "open the home screen" credit task (81): the home screen itself.
 */
public final class TaskGuideLauncher {

    public static void start(Context context) {
        HomeActivity.start(context, false);
    }
}
