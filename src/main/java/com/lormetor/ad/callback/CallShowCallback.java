package com.lormetor.ad.callback;

import android.content.Context;

import com.renrenor.launcher.stats.EventStatistics;

import org.welberia.callshow.ad.CallShowAd;

/**
 * Forwards call-show module events unchanged to the app's event statistics.
 */
public final class CallShowCallback implements CallShowAd {

    @Override
    public void logEvent(Context context, int eventId) {
        EventStatistics.logEvent(context, eventId);
    }
}
