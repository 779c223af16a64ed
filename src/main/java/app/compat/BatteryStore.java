package app.compat;

import android.content.Context;

/**
 * The battery predictor's store, one per app.
 */
public final class BatteryStore {

    private static BatteryStore instance;

    public static synchronized BatteryStore getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryStore();
        }
        return instance;
    }
}
