/*
 * Holds the static context and monitor that StarkConfigApi sets, and answers the limit-strategy
 * query from them.
 */
package org.galvalor.config;

import android.content.Context;

public class StarkConfigControl {

    private static Context context;
    private static StarkLimitSecurityMonitor securityMonitor;

    static void setSecurityListener(StarkLimitSecurityMonitor securityListener) {
        securityMonitor = securityListener;
    }

    public static boolean isLimitStrategyWork() {
        // Both the monitor (setSecurityListener) and the context (init) must be set before the
        // monitor is asked; otherwise the answer is false.
        if (securityMonitor != null && context != null) {
            return securityMonitor.isLimitStrategyWork(context);
        }
        return false;
    }

    static void init(Context context) {
        StarkConfigControl.context = context;
    }

}
