package org.zenlatec.analytics.biz.tracker;

import android.os.Bundle;
import android.os.RemoteException;

import org.zenlatec.analytics.IAnalyticsService;

import sdk.service.Logger;
import sdk.service.ServiceLocator;

/**
 * The pool task of a timed tracker's event while its duration is on: it hands the event, with the
 * time it was logged and the tracker's flags, to the service.
 */
public final class AnalyticsTracker$2 implements Runnable {
    private final AnalyticsTracker tracker;
    private final int what;
    private final Bundle payload;
    private final int flags;
    private final long recordTime;

    public AnalyticsTracker$2(AnalyticsTracker tracker, int what, Bundle payload, int flags,
            long recordTime) {
        this.tracker = tracker;
        this.what = what;
        this.payload = payload;
        this.flags = flags;
        this.recordTime = recordTime;
    }

    @Override
    public final void run() {
        try {
            IAnalyticsService service = ServiceLocator.getInterface(ServiceLocator.getServiceName());
            if (service != null) {
                service.dispatch(tracker.moduleName, what, payload, flags, tracker.sendPolicy,
                        recordTime, tracker.immediate, tracker.reportEnabled);
            }
        } catch (RemoteException e) {
            Logger.log(3);
        }
    }
}
