package com.lanvavik.tools.booster.call.monitor;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Keeps the phone's call state (idle, ringing, off-hook) and the number of the last ringing call;
 * the application registers its listener with the telephony service.
 */
public final class CallStateMonitor {
    private static CallStateMonitor instance;

    public final Context context;
    public int callState = TelephonyManager.CALL_STATE_IDLE;
    public String incomingNumber;

    public final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            callState = state;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                incomingNumber = phoneNumber;
            }
        }
    };

    private CallStateMonitor(Context context) {
        this.context = context;
    }

    public static synchronized CallStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new CallStateMonitor(context.getApplicationContext());
        }
        return instance;
    }
}
