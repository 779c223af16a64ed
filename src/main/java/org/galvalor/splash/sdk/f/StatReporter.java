package org.galvalor.splash.sdk.f;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;

/** Splash-window events (12 request sent, 13 reply good) go to the ad SDK's event reporter. */
public final class StatReporter {

    public static void report(Context context, int event) {
        InterstitialEventsReporter.logEvent(context, event, new Bundle());
    }
}
