package org.galvalor.stark.core;

import android.content.Context;

import org.galvalor.stark.core.event.StarkEvent;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;

/**
 * Hands native ad events to the SDK's one events reporter.
 */
public final class EventReporter {

    public static void report(Context context, StarkEvent event) {
        if (context != null && event != null) {
            InterstitialEventsReporter.logEvent(context, event.eventId, event.params);
        }
    }
}
