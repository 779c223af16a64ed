package com.lormetor.ad.callback;

import android.content.Context;

import com.renrenor.launcher.stats.EventStatistics;

import org.lormetor.notify.NotifyAdManager.NotifyCallback;

public final class NotifyActionCallback implements NotifyCallback {

    private Context context;

    public NotifyActionCallback(Context context) {
        this.context = context;
    }

    /**
     * Start and shown report two distinct fixed event ids through the context given at
     * construction.
     */
    @Override
    public void onStart() {
        EventStatistics.logEvent(context, 53002);
    }

    @Override
    public void onShown() {
        EventStatistics.logEvent(context, 53001);
    }
}
