/*
 * Callback supplied by the host that decides, given a context, whether the limit strategy applies.
 */
package org.galvalor.config;

import android.content.Context;

public interface StarkLimitSecurityMonitor {

    boolean isLimitStrategyWork(Context context);

}
