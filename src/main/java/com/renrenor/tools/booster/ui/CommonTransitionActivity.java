package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a result screen with a fade instead of the slide between screens.
 */
public final class CommonTransitionActivity {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
