/*
 * Keeps a start flag in ChargePrefsBase in step with broadcasts: the matching action stores false
 * and marks it seen for the process, while any other non-empty action, if that action has not been
 * seen and the stored flag is false, schedules the flag to be written back to true five seconds
 * later.
 */
package com.taldario.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import storage.charge.ChargePrefsBase;

public class LockerStartReceiver extends BroadcastReceiver {

    // used both as the broadcast action and as the preference key
    private static final String START_LOCKER_SERVICES = "";

    /**
     * Static, so once set it stops further delayed resets for the life of the process.
     */
    private static boolean actionReceived = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChargePrefsBase.putBoolean(appContext, START_LOCKER_SERVICES, true);
        }
    };

    private static Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before any message is posted, since handleMessage writes through this context.
        appContext = context;
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(START_LOCKER_SERVICES)) {
                ChargePrefsBase.putBoolean(context, START_LOCKER_SERVICES, false);
                actionReceived = true;
            } else if (!actionReceived && !ChargePrefsBase.getBoolean(context, START_LOCKER_SERVICES, true)) {
                // set the flag back after a short delay
                handler.sendEmptyMessageDelayed(0, 5 * DateUtils.SECOND_IN_MILLIS);
            }
        }
    }
}
