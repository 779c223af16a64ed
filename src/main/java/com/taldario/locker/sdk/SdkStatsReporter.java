package com.taldario.locker.sdk;

import android.content.Context;

import org.lib.alexcommonproxy.ProxyAlexLogger;

/**
 * Clicks of the locker's own buttons, reported under the locker's module.
 */
public final class SdkStatsReporter {

    public static void reportClick(Context context, String name) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", name, "");
    }
}
