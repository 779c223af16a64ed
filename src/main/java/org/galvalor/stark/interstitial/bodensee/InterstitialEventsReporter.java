/*
 * Holds the single process-wide IEventsReporter that analytics events are sent to, set through
 * init. The static logEvent and logEventThenFlush forward to it, first writing a debug log line
 * when DEBUG is on. They drop the event when no reporter is set.
 */
package org.galvalor.stark.interstitial.bodensee;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class InterstitialEventsReporter {
    private static IEventsReporter reporter;
    public static boolean DEBUG = false;
    public static String TAG = "";


    public interface IEventsReporter {
        void logEvent(Context context, int event, Bundle values);

        void logEventThenFlush(Context context, int event, Bundle values);
    }

    /**
     * A later call replaces the earlier reporter; passing null turns event reporting off for every
     * caller.
     */
    public synchronized static void init(IEventsReporter r) {
        reporter = r;
    }

    public static IEventsReporter getReporter() {
        return reporter;
    }

    public static void logEvent(Context context, int event, Bundle values) {
        if (DEBUG)
            Log.d(TAG, "logEvent eventId = " + event);
        if (reporter != null)
            reporter.logEvent(context, event, values);
    }

    public static void logEventThenFlush(Context context, int event, Bundle values) {
        if (DEBUG)
            Log.d(TAG, "logEventThenFlush eventId = " + event);
        if (reporter != null)
            reporter.logEventThenFlush(context, event, values);
    }
}
