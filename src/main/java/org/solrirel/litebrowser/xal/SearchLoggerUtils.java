/*
 * Holds one static ISearchLogger set through initLogger and forwards both kinds of events to it.
 * Until initLogger is given a non-null logger, both methods drop their events without any error.
 */
package org.solrirel.litebrowser.xal;

import android.content.Context;
import android.os.Bundle;

/**
 * 统计内部了埋点实现类
 */

public class SearchLoggerUtils {

    private static ISearchLogger logger;

    public static void initLogger(ISearchLogger inlogger) {
        logger = inlogger;
    }

    /**
     * 通过xal平台统计统计
     */
    public static void AlexStatisticLog(final int eventId, Bundle values) {
        if (logger != null) {
            logger.logEventXal(eventId, values);
        }
    }

    /**
     * 旧版本统计
     */
    public static void oldStatisticLog(final Context context, final int eventId, final int event_action) {
        if (logger != null) {
            logger.logEvent(context, eventId, event_action);
        }
    }

}
