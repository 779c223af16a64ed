/*
 * Sends each bundle to the tracker created under the name default, always with event code
 * 67244405.
 */
package com.dorralor;

import android.os.Bundle;

import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

public final class DefaultEventSender {

    private static String appTag = "Bellanor";

    public static void sendDefaultEvent(Bundle events) {
        ModuleTracker.create("default").logEvent(67244405, events);
    }

}
