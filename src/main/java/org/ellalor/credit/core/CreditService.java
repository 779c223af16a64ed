/*
 * Background service for credit syncing. onCreate registers a CreditServiceReceiver for account
 * login, logout, register and connectivity changes, and onDestroy unregisters it. onStartCommand
 * routes three actions. GET_DATA runs CreditSyncManager.sync. The package-scoped handle action
 * goes to handleCreditAction. The package ".credit.valid" action runs CreditSyncTask on a bolts
 * background thread.
 */
package org.ellalor.credit.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import bolts.Task;

import org.ellalor.account.core.contract.NotProguard;

public class CreditService extends Service {

    private BroadcastReceiver stateReceiver;


    public CreditService() {
        // The receiver is built in the constructor so that it exists before onCreate registers it
        // and onDestroy unregisters it.
        stateReceiver = new CreditServiceReceiver(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.ellalor.account.action.LOGIN");
        intentFilter.addAction("org.ellalor.account.action.LOGOUT");
        intentFilter.addAction("org.ellalor.account.action.REGISTER");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, the system can restart the service with a null intent, which this
        // check skips.
        if (intent != null) {
            String action = intent.getAction();
            if ("org.ellalor.credit.GET_DATA".equals(action)) {
                try {
                    // Any exception from the sync is dropped, so one failed sync does not stop the
                    // service.
                    CreditSyncManager.sync(getApplicationContext());
                } catch (Exception ignored) {
                }
            } else if (getHandleServiceAction(getApplicationContext()).equals(action)) {
                // Receives the copies forwarded by CreditDynamicReceiver.start when no receiver is
                // counted.
                handleCreditAction(intent);
            } else if (getApplicationContext().getPackageName().concat(".credit.valid").equals(action)) {
                Task.callInBackground(new CreditSyncTask(this));
            }

        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Called by CreditServiceReceiver on logout. It runs CreditClearTask off the main thread.
     */
    final void refreshInBackground() {
        Task.callInBackground(new CreditClearTask(this));
    }

    final void clearShareData() {
        Uri uri = Uri.parse(new StringBuilder()
                .append(ContentResolver.SCHEME_CONTENT).append("://")
                .append(getPackageName()).append(".game.slot.provider")
                .append("/share_data").toString());

        getContentResolver().delete(uri, null, null);
    }

    /**
     * 启动服务
     */
    @NotProguard
    public static void startService(Context context) {
        // Any exception from starting the service is ignored, so the caller gets no signal when
        // the start fails.
        try {
            Intent sdkServiceIntent = new Intent(context, CreditService.class);
            sdkServiceIntent.setAction("org.ellalor.credit.GET_DATA");
            context.startService(sdkServiceIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty here. It receives intents that carry the original action under KEY_TYPE and any goods
     * type under KEY_GOODS_TYPE.
     */
    @NotProguard
    public void handleCreditAction(Intent intent) {

    }

    /**
     * Must match the action set in CreditDynamicReceiver.start, or forwarded events would match no
     * branch in onStartCommand.
     */
    public static String getHandleServiceAction(Context context) {
        return context.getPackageName().concat(".credit.handleService");
    }
}
