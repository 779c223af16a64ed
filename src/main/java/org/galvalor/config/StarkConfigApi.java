/*
 * Public entry point for the limit-strategy check. A Builder registers an optional
 * StarkLimitSecurityMonitor and the application context with StarkConfigControl, and build() marks
 * the API initialized. Until build() has run, isLimitStrategyWork returns false without asking the
 * monitor.
 */
package org.galvalor.config;

import android.content.Context;

public class StarkConfigApi {

    private static boolean initialized = false;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static boolean isLimitStrategyWork() {
        if (!initialized) {
            return false;
        }
        return StarkConfigControl.isLimitStrategyWork();
    }

    public static class Builder {

        private Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * This writes straight to the shared static state in StarkConfigControl, so it takes
         * effect even if build() is never called.
         */
        public Builder setLimitSecurity(StarkLimitSecurityMonitor securityListener) {
            StarkConfigControl.setSecurityListener(securityListener);
            return this;
        }

        public void build() {
            StarkConfigControl.init(context);
            if (!initialized) {
                initialized = true;
            }
        }
    }

}
