package com.lormetor.ad.callback;

import android.content.Context;

import com.renrenor.launcher.stats.EventStatistics;

import com.lormetor.uninstall.c.UninstallListener;

public final class UninstallCallback implements UninstallListener {

    @Override
    public void logEvent(Context context, int eventId) {
        EventStatistics.logEvent(context, eventId);
    }
}
