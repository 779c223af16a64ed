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

    public static synchronized void sync(Context context) {
        lastSync = System.currentTimeMillis();
        CardRemoteConfig.reset(context);
    }
}
