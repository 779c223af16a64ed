package com.lib.lockerlib;

import android.content.Context;

import com.lib.lockerlib.cardconfig.CardPrefs;

/**
 * Starts the locker library in the monitor process: it keeps the install's client id, marks the
 * first start (the new-user window) and refills the cards' daily quotas.
 */
public final class LockerLibInitializer {
    static String clientId;

    public static void init(Context context, String clientId) {
        LockerLibInitializer.clientId = clientId;
        CardPrefs.recordFirstInApp(context);
        CardPrefs.refreshLeftCounts(context);
    }
}
