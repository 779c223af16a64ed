package org.lormetor.notify.clean;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a cleaner page from outside an Activity (the screen-on receiver, an ad callback).
 */
public final class CleanActivityLauncher {

    /**
     * @param launcherType who asks: 1 the boost ad, 2 the alternation, -1 with native ads off
     */
    public static void launch(Context context, int launcherType, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
