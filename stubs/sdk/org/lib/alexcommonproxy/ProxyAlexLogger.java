package org.lib.alexcommonproxy;

import android.util.Log;

/**
 * Stand-in for the analytics proxy: the analytics SDK is not rebuilt, so each show and click event
 * is only written to the log.
 */
public final class ProxyAlexLogger {

    public static void logSimpleXALShow(String module, String name, String from) {
        Log.d("ProxyAlexLogger", "show " + module + "/" + name + " from " + from);
    }

    public static void logSimpleXALShow(String module, String name) {
        logSimpleXALShow(module, name, "");
    }

    public static void logSimpleXALClick(String module, String name, String container) {
        Log.d("ProxyAlexLogger", "click " + module + "/" + name + " in " + container);
    }
}
