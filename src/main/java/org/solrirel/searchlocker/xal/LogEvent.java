/*
 * Thin static front for SearchLockerLogger. Events pass straight through, and the typed setState
 * helpers turn their values into strings before forwarding them.
 */
package org.solrirel.searchlocker.xal;

import android.os.Bundle;

public class LogEvent {

    public static void logEvent(int eventId, Bundle data) {
        SearchLockerLogger.logEvent(eventId, data);
    }

    public static void setState(String key, String value, String defaultValue, Bundle data) {
        SearchLockerLogger.setState(key, value, defaultValue, data);
    }

    /*---------------------------------------------
     * setState
     *---------------------------------------------*/

    public static void setStateByBoolean(String key, boolean value, boolean defaultValue) {
        // Booleans become 1 or 0. For example, true with default false sends "1" and "0".
        setStateByInt(key, value ? 1 : 0, defaultValue ? 1 : 0, null);
    }

    public static void setStateByInt(String key, int value, int defaultValue) {
        // Overloads without a Bundle pass null as the data.
        setStateByInt(key, value, defaultValue, null);
    }

    public static void setStateByInt(String key, int value, int defaultValue, Bundle data) {
        // String.valueOf turns 42 into "42" for both the value and the default.
        setState(key, String.valueOf(value), String.valueOf(defaultValue), data);
    }

    public static void setStateByString(String key, String value, String defaultValue) {
        setState(key, value, defaultValue, null);
    }

}
