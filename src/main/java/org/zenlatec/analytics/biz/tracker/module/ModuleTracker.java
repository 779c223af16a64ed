package org.zenlatec.analytics.biz.tracker.module;

import sdk.concurrent.ThreadPool;
import sdk.service.ServiceLocator;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.IAnalyticsService;

public final class ModuleTracker extends StateTracker {

  private ModuleTracker(String moduleName, int sendPolicy) {
    super(moduleName, sendPolicy, false, true);
  }

  public static ModuleTracker create(String moduleName) {
    // A null or empty module name is rejected before any service call.
    if (TextUtils.isEmpty(moduleName)) {
      throw new IllegalArgumentException("module name can not be empty");
    }
    int sendPolicy = AnalyticsConfig.SendPolicy.AUTO.ordinal();
    // This is a synchronous service call on the caller's thread. If the service is absent or the
    // call fails, the policy stays AUTO.
    try {
      IAnalyticsService s =
          ServiceLocator.getInterface(ServiceLocator.getServiceName());
      if (s != null) {
        sendPolicy = s.getPolicy();
      }
    } catch (RemoteException ignored) {
    }
    return new ModuleTracker(moduleName, sendPolicy);
  }

  public final TimedTracker toTimed() {
    // This copies the current settings into a separate tracker, so later changes to either one are
    // not shared.
    return new TimedTracker(moduleName, sendPolicy, immediate, reportEnabled);
  }

  public final ModuleTracker logEvent(int what, Bundle values) {
    send(what, values, 0);
    return this;
  }

  public final void setOption(final String prop, final boolean value, final boolean now) {
    ThreadPool.executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          IAnalyticsService s =
              ServiceLocator.getInterface(ServiceLocator.getServiceName());
          if (s != null) {
            s.setOption(moduleName, prop, value, now);
          }
        } catch (RemoteException ignored) {
        }
      }
    });
  }

  public final void setProperty(final String prop, final String value, final String substitute) {
    ThreadPool.executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          IAnalyticsService s =
              ServiceLocator.getInterface(ServiceLocator.getServiceName());
          if (s != null) {
            s.setProperty(moduleName, prop, value, substitute);
          }
        } catch (RemoteException ignored) {
        }
      }
    });
  }

  public final void setUserId(final String userId) {
    // The user id is set on a pool thread. When the service is missing or the call fails, the
    // update is dropped.
    ThreadPool.executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          IAnalyticsService s =
              ServiceLocator.getInterface(ServiceLocator.getServiceName());
          if (s != null) {
            s.setUserId(userId);
          }
        } catch (RemoteException ignored) {
        }
      }
    });
  }

}
