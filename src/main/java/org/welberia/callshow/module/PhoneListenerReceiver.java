/*
 * Turns outgoing-call and phone-state broadcasts into calls on a CallStateListener, passing the
 * broadcast action as the event source. It remembers the last non-empty number across broadcasts
 * and takes the call state from the broadcast extra, or from TelephonyManager when the extra is
 * missing or unrecognised. States that CallStateFilter tracks go to onStateChanged unless the
 * broadcast was outgoing; all other cases go to onEventChanged.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.welberia.callshow.util.CallStateFilter;

public class PhoneListenerReceiver extends BroadcastReceiver {
    private CallStateListener callStateHandler;
    /**
     * Kept between broadcasts, so a broadcast without a number reports the last number seen, or an
     * empty string if none has arrived yet.
     */
    private String lastNumber = "";

    public PhoneListenerReceiver(Context context) {
        callStateHandler = new CallStateListener(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        boolean outgoing = false;
        String actionSource;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            actionSource = Intent.ACTION_NEW_OUTGOING_CALL;
            outgoing = true;
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (!TextUtils.isEmpty(number)) {
                lastNumber = number;
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            actionSource = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
            // Falls back to EXTRA_PHONE_NUMBER when the incoming-number extra is empty.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TextUtils.isEmpty(number)) {
                number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
            if (!TextUtils.isEmpty(number)) {
                lastNumber = number;
            }
        } else {
            return;
        }

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Reset on every broadcast: true only for outgoing-call broadcasts and false otherwise,
        // overwriting the previous value.
        callStateHandler.inCall = outgoing;
        int callState = tm.getCallState();
        String stateExtra = null;
        if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
            stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        }
        if (context.getApplicationContext() == null) {
            return;
        }
        // map the broadcast's state extra onto TelephonyManager call states
        int state;
        // A missing or unrecognised state string falls back to the state TelephonyManager
        // currently reports.
        if (stateExtra == null) {
            state = callState;
        } else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            state = TelephonyManager.CALL_STATE_IDLE;
        } else {
            state = callState;
        }
        // Outgoing-call broadcasts always go to onEventChanged, whatever their state, as do
        // untracked states from phone-state broadcasts.
        if (!callStateHandler.inCall && CallStateFilter.isTracked(state)) {
            callStateHandler.stateCallback.onStateChanged(lastNumber, state, actionSource);
        } else {
            callStateHandler.stateCallback.onEventChanged(lastNumber, state, actionSource);
        }
    }
}
