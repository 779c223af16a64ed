/*
 * Phone-state listener that holds the application context and a CallStateTracker as its state
 * callback. A CallShowManager acts as the event sink that the tracker reports call results to.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.telephony.PhoneStateListener;

public final class CallStateListener extends PhoneStateListener {
    Context context;
    boolean inCall;
    CallStateCallback stateCallback = new CallStateTracker(this);
    CallEventSink eventSink;

    public CallStateListener(Context context) {
        this.context = context.getApplicationContext();
        this.eventSink = new CallShowManager(context);
    }

    interface ActionCallback {
        void onComplete();
    }

}
