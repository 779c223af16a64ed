/*
 * Handles the system and account broadcasts that CreditService registers for. On connectivity
 * changes, it starts a sync with trigger 1, but only when an active network is available. Login
 * and register first set CreditSyncManager.forceSync and then sync with triggers 2 and 4. Logout
 * asks the service to refresh in the background. Sync exceptions are dropped.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class CreditServiceReceiver extends BroadcastReceiver {
    /**
     * The owning service supplies the system services and application context used below.
     */
    final CreditService service;

    CreditServiceReceiver(CreditService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when there is no active network, so the sync below is skipped.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                try {
                    CreditSyncManager.syncWithTrigger(service.getApplicationContext(), 1);
                } catch (Exception ignored) {
                }
            }
        } else if ("org.ellalor.account.action.LOGIN".equals(action)) {
            // The force flag is set before the sync call so that this sync runs with the flag
            // already on.
            CreditSyncManager.forceSync.set(true);
            try {
                CreditSyncManager.syncWithTrigger(service.getApplicationContext(), 2);
            } catch (Exception ignored) {
            }
        } else if ("org.ellalor.account.action.LOGOUT".equals(action)) {
            service.refreshInBackground();
        } else if ("org.ellalor.account.action.REGISTER".equals(action)) {
            CreditSyncManager.forceSync.set(true);
            try {
                CreditSyncManager.syncWithTrigger(service.getApplicationContext(), 4);
            } catch (Exception ignored) {
            }
        }
    }
}
