package com.daemon.accounts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the app's core service running in the main process: start brings up the named service
 * and keeps its name, so a later start (the process coming back) starts it again.
 */
public final class AccountDaemon {
    public static String serviceName;

    public static void start(Context context, String serviceClassName) {
        serviceName = serviceClassName;
        try {
            context.startService(new Intent().setComponent(new ComponentName(context, serviceClassName)));
        } catch (Exception ignore) {
            // Starting from the background is refused on newer releases; the next start retries.
        }
    }
}
