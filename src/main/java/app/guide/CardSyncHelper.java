package app.guide;

import android.content.Context;

import config.remote.CardRemoteConfig;

/**
 * Rereads the card configuration (se_cd.prop) once a day during locker sessions.
 */
public final class CardSyncHelper {
    private static final long INTERVAL = 24L * 60L * 60L * 1000L;
    private static long lastSync;

    public static synchronized boolean isDue() {
        return System.currentTimeMillis() - lastSync >= INTERVAL;
    }

    /**
     * Takes the guide card manager before the config's class lock, in the order getNextCard takes
     * them, and leaves this class's lock (isDue's, on the main thread) free while it waits.
     */
    public static void sync(Context context) {
        synchronized (CardSyncHelper.class) {
            lastSync = System.currentTimeMillis();
        }
        synchronized (GuideCardManager.getInstance(context)) {
            CardRemoteConfig.reset(context);
        }
    }
}
