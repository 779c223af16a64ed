package org.welberia.callshow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.welberia.callshow.callback.CallShowStatCallback;
import org.welberia.callshow.module.PhoneListenerReceiver;

/**
 * Entry of the call-show module: init registers the receiver that turns call broadcasts into the
 * after-call card; statCallback receives the module's statistics events.
 */
public final class CallShow {
    public static CallShowStatCallback statCallback;
    private static PhoneListenerReceiver receiver;

    /**
     * Does nothing while call show is switched off (AppConstants) or already listening.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (receiver != null || !AppConstants.isCallShowEnabled(appContext)) {
            return;
        }
        receiver = new PhoneListenerReceiver(appContext);
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
