package org.welberia.callshow.stats;

import android.content.Context;

import org.welberia.callshow.CallShow;

/**
 * Hands each call-show action id to the app's statistics callback, when one is set.
 */
public final class ActionLogger {
    public static void logAction(Context context, int action) {
        if (CallShow.statCallback != null) {
            CallShow.statCallback.onStat(context, action);
        }
    }
}
