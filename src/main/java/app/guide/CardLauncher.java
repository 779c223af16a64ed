package app.guide;

import android.content.Context;

/**
 * The first-run guide waiting for the locker session: prepared when the setting asks for it,
 * shown once the session is ready.
 */
public final class CardLauncher {
    private static boolean ready;

    public static void prepare() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void launch(Context context) {
        DeviceStateHelper.openLocker(context);
    }
}
