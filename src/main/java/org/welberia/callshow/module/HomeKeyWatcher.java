package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home or recent-apps key closes the system dialogs.
 */
final class HomeKeyWatcher {
    interface HomeKeyListener {
        void onHomeKey();

        void onRecentKey();
    }

    final Context context;
    final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    HomeKeyListener listener;
    boolean registered;
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener == null || reason == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                listener.onHomeKey();
            } else if ("recentapps".equals(reason)) {
                listener.onRecentKey();
            }
        }
    };

    HomeKeyWatcher(Context context) {
        this.context = context;
    }
}
