package com.taldario.notification.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.taldario.battery.fview.LockerActivity;

/**
 * Call state seen by ChargingCoreService: a ringing or answered call closes the lock screen so
 * that the phone's call screen is in front; a call that rang and was not answered becomes the
 * lock screen's missed-call card.
 */
public final class PhoneCallListener extends PhoneStateListener {

    private static PhoneCallListener instance;

    final Context context;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private boolean answered;
    private String number;

    private PhoneCallListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneCallListener getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneCallListener(context);
        }
        return instance;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            LockerActivity.closeLocker();
        }
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            answered = false;
            number = phoneNumber;
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            answered = true;
        } else if (lastState == TelephonyManager.CALL_STATE_RINGING && !answered
                && number != null && !number.isEmpty()) {
            SmsNotificationHelper.showMissedCall(number, System.currentTimeMillis());
        }
        lastState = state;
    }
}
