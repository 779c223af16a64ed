/*
 * Starts the locker wrapper only in the process whose name is the app package plus ".monitor"; in
 * every other process this does nothing.
 */
package com.dorralor.stats;

import android.os.Handler;
import android.os.Looper;

import com.plugin.host.HummingBird;
import com.hb.proxy.ErrorReporter;
import com.dorralor.locker.SmartLockerWrapper;

import org.obvabex.common.utils.ProcessUtil;

public final class MonitorProcessInit extends ErrorReporter {

    @Override
    public final void initInMonitorProcess() {
        if (ProcessUtil.getCurrentProcessName().equals(HummingBird.getContext().getPackageName() + ".monitor")) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());

            // Posting defers init to a later turn of the main thread, so initInMonitorProcess
            // returns first and init always runs on the main thread.
            mainThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    SmartLockerWrapper.init();
                }
            });
        }
    }

}
