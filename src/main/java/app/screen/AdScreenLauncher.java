package app.screen;

import android.content.Context;

import app.guide.DeviceStateHelper;

/**
 * Puts the locker back in front when another app covered it during a locker session.
 */
public final class AdScreenLauncher {

    public static void show(Context context) {
        DeviceStateHelper.openLocker(context);
    }
}
