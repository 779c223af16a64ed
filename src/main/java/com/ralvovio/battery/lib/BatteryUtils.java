package com.ralvovio.battery.lib;

import android.database.Cursor;

/**
 * Small helpers shared by the battery rank and prediction stores.
 */
public final class BatteryUtils {

    private BatteryUtils() {
    }

    /**
     * Closes a cursor that may be null or already closed.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
