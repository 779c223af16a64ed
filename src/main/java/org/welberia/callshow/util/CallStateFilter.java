package org.welberia.callshow.util;

import android.telephony.TelephonyManager;

public final class CallStateFilter {
    /**
     * The call states the tracker follows: idle, ringing and off-hook.
     */
    public static boolean isTracked(int state) {
        return state == TelephonyManager.CALL_STATE_IDLE || state == TelephonyManager.CALL_STATE_RINGING
                || state == TelephonyManager.CALL_STATE_OFFHOOK;
    }
}
