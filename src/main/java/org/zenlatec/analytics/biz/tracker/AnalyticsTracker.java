package org.zenlatec.analytics.biz.tracker;

import sdk.concurrent.ThreadPool;
import sdk.filter.EventFilter;
import sdk.service.Logger;
import sdk.service.ServiceLocator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.RemoteException;

import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.IAnalyticsService;

/**
 * Base tracker that hands events to the analytics service on a background thread.
 */
@SuppressLint("LongLogTag")
public class AnalyticsTracker {

  /**
   * Module name sent with every event.
   */
  public String moduleName = "default";

  public int sendPolicy = AnalyticsConfig.SendPolicy.AUTO.ordinal();

  public boolean immediate = false;

  public boolean reportEnabled = true;

  public AnalyticsTracker(String moduleName, int sendPolicy,
                          boolean immediate, boolean reportEnabled) {
    this.moduleName = moduleName;
    this.sendPolicy = sendPolicy;
    this.immediate = immediate;
    this.reportEnabled = reportEnabled;
  }

  public final void send(final int what, Bundle values, final int policy) {
    // The Bundle is copied on the caller's thread, so changes the caller makes after send()
    // returns do not reach the queued event.
    final Bundle payload = (values != null) ? (Bundle) values.clone() : null;
    // The time is taken now, so the event carries the moment it was logged rather than when the
    // pool runs it.
    final long recordTime = System.currentTimeMillis();
    ThreadPool.executor.execute(new Runnable() {
      @Override
      public final void run() {
        final EventFilter filter = null;
        if (filter == null || filter.accept(what, payload)) {
          // actually post event
          try {
            // The service is looked up on every event. When none is available, the event is
            // dropped without logging.
            final IAnalyticsService service =
                ServiceLocator.getInterface(ServiceLocator.getServiceName());
            if (service != null) {
              // moduleName and the other settings are read when the task runs, so changes made
              // before then are included.
              service.dispatch(moduleName, what, payload, policy,
                  sendPolicy, recordTime, immediate, reportEnabled);
            }
          } catch (final RemoteException e) {
            Logger.log(3);
          }
        }
      }
    });
  }

  /**
   * The pool task of a timed tracker's event while its duration is on: it hands the event, with the
   * time it was logged and the tracker's flags, to the service.
   */
  public static final class TimedDispatchTask implements Runnable {
      private final AnalyticsTracker tracker;
      private final int what;
      private final Bundle payload;
      private final int flags;
      private final long recordTime;

      public TimedDispatchTask(AnalyticsTracker tracker, int what, Bundle payload, int flags,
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
}
