/*
 * Holds one process-wide ISearchLogger set by setLogger and forwards events and state to it. Calls
 * made before a logger is set, or after null is set, are dropped without error.
 */
package org.solrirel.searchlocker.xal;

import android.os.Bundle;

import org.solrirel.searchconfig.ISearchLogger;

public class SearchLockerLogger {

    /**
     * Static and shared by all callers; the last setLogger call replaces any earlier logger.
     */
    private static ISearchLogger logger;

    public static void logEvent(int eventId, Bundle data) {
        if (null != logger) {
            logger.logEventXal(eventId, data);
        }
    }

    public static void setState(String key, String value, String defaultValue, Bundle data){
        if(null != logger){
            logger.setStateXal(key, value, defaultValue, data);
        }
    }

    public static void setLogger(ISearchLogger srcLogger){
        logger = srcLogger;
    }
}
