package org.zenlatec.analytics.biz.tracker.module;

import sdk.concurrent.ThreadPool;
import sdk.util.TimeUtils;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.biz.tracker.AnalyticsTracker;

public final class TimedTracker extends StateTracker {

  private boolean durationEnabled = false;
  private int flags = 0x0;
  private long durationMillis = -1;

  public TimedTracker(String moduleName, int sendPolicy,
                      boolean immediate, boolean reportEnabled) {
    super(moduleName, sendPolicy, immediate, reportEnabled);
  }

  public final TimedTracker setExplicitOnly() {
    // This only overrides the AUTO policy, so a policy obtained from the service or set earlier is
    // kept.
    if (sendPolicy == AnalyticsConfig.SendPolicy.AUTO.ordinal()) {
      // use explicitly set Policy only when the value
      // has not been modified before.
      sendPolicy = AnalyticsConfig.SendPolicy.EXPLICIT_ONLY.ordinal();
    }
    return this;
  }

  public final TimedTracker enableDuration() {
    if (!durationEnabled) {
      durationEnabled = true;
    }
    return this;
  }

  /** Marks the tracker's events as counted by the service (flag 0x1). */
  public final TimedTracker counted() {
    flags |= 0x1;
    return this;
  }

  public final TimedTracker setDuration(String duration) {
    long durationLen = TimeUtils.parseDuration(duration);
    // A negative parse result is ignored and keeps the previous value; -1 means no duration is
    // attached.
    if (durationLen >= 0) {
      this.durationMillis = durationLen;
    }
    return this;
  }

  public final TimedTracker logTimed(int what, Bundle values) {
    // duration_l is written into the caller's own Bundle before it is copied.
    if (values == null) {
      values = new Bundle();
    }
    if (durationMillis >= 0) {
      values.putLong("duration_l", durationMillis);
    }
    if (!durationEnabled) {
      send(what, values, flags);
    } else {
      // Copy the values as send() does, but dispatch through the duration-aware task.
      final int f = flags;
      // Copying and timestamping on this thread keeps the same guarantees as send().
      final Bundle payload = (values != null) ? (Bundle) values.clone() : null;
      final long timeNow = System.currentTimeMillis();
      ThreadPool.executor.execute(new AnalyticsTracker.TimedDispatchTask(this, what, payload, f, timeNow));
    }
    return this;
  }
}
