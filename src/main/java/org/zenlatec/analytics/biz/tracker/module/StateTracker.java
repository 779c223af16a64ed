package org.zenlatec.analytics.biz.tracker.module;

import android.annotation.SuppressLint;
import android.os.Bundle;

import org.zenlatec.analytics.biz.tracker.AnalyticsTracker;

@SuppressLint("LongLogTag")
public abstract class StateTracker extends AnalyticsTracker {

  public StateTracker(String moduleName, int sendPolicy,
                 boolean immediate, boolean reportEnabled) {
    super(moduleName, sendPolicy, immediate, reportEnabled);
  }

  public final void logState(String name, boolean from, boolean to) {
    // Booleans are sent as "1" and "0"; e.g. logState(name, false, true) logs from "0" to "1".
    int fromValue = from ? 1 : 0;
    int toValue = to ? 1 : 0;
    logTransition(name, String.valueOf(fromValue), String.valueOf(toValue));
  }

  public final void logTransition(String name, String from, String to) {
    Bundle values = new Bundle();
    values.putString("name_s", name);
    values.putString("from_state_s", from);
    values.putString("to_state_s", to);
    // Every transition goes out under the same event id with the policy 0.
    send(67248245, values, 0);
  }

}
