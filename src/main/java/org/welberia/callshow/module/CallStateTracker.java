/*
 * Follows telephony state changes and reports missed and finished calls to the listener's event
 * sink. The incoming path (onStateChanged) and the outgoing path (onEventChanged) may first run a
 * background lookup that resolves the number to a record. The lookup stores that record through
 * CallInfoContinuation on the UI thread and then calls back into the handling code. The previous
 * state, the number, the start time and the record are shared by both paths, and all of them
 * except the state are reset once a call completes.
 */
package org.welberia.callshow.module;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bolts.Task;

import org.welberia.callshow.model.CallLogEntry;
import org.welberia.callshow.data.CallRecord;

final class CallStateTracker implements CallStateCallback {
    final CallStateListener callStateListener;
    private int state;
    private String number;
    private long startTime;
    CallRecord record;

    CallStateTracker(CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
        this.state = 0;
        this.number = null;
        this.startTime = 0;
    }

    @Override
    public final void onStateChanged(String number, int state, String dismiss) {
        // A lookup runs only the first time a non-empty number arrives with a non-idle state. For
        // example, RINGING with a number stores the number and defers handling to the callback,
        // and a later IDLE is handled directly because the number is already set.
        if (state == 0 || TextUtils.isEmpty(number) || this.number != null) {
            this.handleState(state, dismiss);
            return;
        }
        this.number = number;
        lookupAndNotify(this.number, new StateActionCallback(this, state, dismiss));
    }

    final void handleState(int state, String dismiss) {
        // The start time is set only at the first off-hook, so later off-hook reports do not
        // restart the duration.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK && this.startTime <= 0) {
            this.startTime = System.currentTimeMillis();
        }

        // Only the change into RINGING from another state clears the notification and loads an ad,
        // so repeated RINGING reports do nothing here.
        if (this.state != TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_RINGING && this.callStateListener.eventSink != null) {
            this.callStateListener.eventSink.dismissNotification();
            this.callStateListener.eventSink.loadAd();
        }

        // Ringing followed directly by idle, with no off-hook in between, is reported as a missed
        // call.
        if (this.state == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE) {

            if (this.callStateListener.eventSink != null) {
                CallLogEntry callLogEntry = buildEntry(dismiss);
                this.callStateListener.eventSink.showMissedCallNotification(callLogEntry);
            }

            this.number = null;
            this.record = null;
            this.startTime = 0;
        }
        if (this.state == TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_IDLE) {
            CallLogEntry entry = buildEntry(dismiss);
            entry.isOutgoing = false;
            // The cast applies to the millisecond difference before the division. For example,
            // 65400 ms gives 65 seconds.
            entry.duration = String.valueOf((int) (System.currentTimeMillis() - this.startTime) / 1000);

            if (this.callStateListener.eventSink != null) {
                this.callStateListener.eventSink.showCallNotification(entry);
            }

            this.number = null;
            this.record = null;
            this.startTime = 0;
        }

        // The state is updated last so that the transition checks above compare against the
        // previous state.
        this.state = state;
    }

    /**
     * Contact fields are filled only when a lookup has stored a record. isOutgoing is left for the
     * caller to set.
     */
    private CallLogEntry buildEntry(String detail) {
        CallLogEntry entry = new CallLogEntry();

        if (this.record != null) {
            entry.isContact = true;
            entry.name = this.record.contactName;
            entry.contactId = this.record.recordId;
            entry.recordType = this.record.recordType;
        } else {
            entry.isContact = false;
        }
        entry.number = this.number;
        entry.detail = detail;

        return entry;
    }

    private void lookupAndNotify(String phone, CallStateListener.ActionCallback callStateListener) {
        // The lookup runs on the background executor. The continuation runs on the UI thread,
        // stores the record and then calls the given callback.
        Task.call(new CallInfoLookup(this, phone), Task.BACKGROUND_EXECUTOR).continueWith(new CallInfoContinuation(this, callStateListener), Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    public final void onEventChanged(String phone, int event, String data) {
        // An outgoing off-hook with a number starts a lookup and returns, with handling deferred
        // to the callback. Without a number, an ad is loaded and the event is handled immediately.
        if (event == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (!TextUtils.isEmpty(phone)) {
                this.number = phone;
                if (this.startTime <= 0) {
                    this.startTime = System.currentTimeMillis();
                }
                lookupAndNotify(this.number, new EventActionCallback(this, event, data));
                return;
            } else if (this.callStateListener.eventSink != null) {
                this.callStateListener.eventSink.loadAd();
            }
        }

        handleEvent(event, data);
    }

    final void handleEvent(int event, String data) {
        // Same off-hook-to-idle report as handleState, but the entry is marked outgoing when a
        // record exists.
        if (this.state == TelephonyManager.CALL_STATE_OFFHOOK && event == TelephonyManager.CALL_STATE_IDLE) {
            CallLogEntry entry = new CallLogEntry();

            if (this.record != null) {
                entry.isContact = true;
                entry.isOutgoing = true;
                entry.name = this.record.contactName;
                entry.contactId = this.record.recordId;
                entry.recordType = this.record.recordType;
            } else {
                entry.isContact = false;
            }
            entry.number = this.number;
            entry.detail = data;
            // Uses the same cast-then-divide as handleState. The start time comes from
            // onEventChanged or from an earlier off-hook.
            entry.duration = String.valueOf((int)(System.currentTimeMillis()-this.startTime)/1000);

            if (this.callStateListener.eventSink != null) {
                this.callStateListener.eventSink.showCallNotification(entry);
            }

            this.number = null;
            this.record = null;
            this.startTime = 0;
        }

        // The event code shares the state field with handleState, so both paths see the same
        // previous state.
        this.state = event;
    }
}
