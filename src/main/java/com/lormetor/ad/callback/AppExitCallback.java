package com.lormetor.ad.callback;

import android.content.Context;

import com.renrenor.launcher.stats.EventStatistics;

import org.welberia.appexit.core.AppExitHelper;

/**
 * Forwards app-exit module events unchanged to the app's event statistics.
 */
public final class AppExitCallback implements AppExitHelper {

    @Override
    public void logEvent(Context context, int eventId) {
        EventStatistics.logEvent(context, eventId);
    }
}
