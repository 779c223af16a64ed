package com.sellelia.aar.applock.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home or recents key closes the system dialogs.
 */
public final class HomeWatcher {
    public HomeKeyListener listener;
    private final Context context;
    private boolean started;

    public interface HomeKeyListener {
        void onHomePressed();

        void onRecentPressed();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            HomeKeyListener homeKeyListener = listener;
            if (homeKeyListener == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                homeKeyListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                homeKeyListener.onRecentPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void start() {
        if (!started) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(receiver);
        }
    }
}
