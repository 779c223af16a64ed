package org.pelrivel;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.NeptuneApp;
import org.welmero.extention.PlanetNeptune;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

class ActivationScheduler {

  private static long lastCheckMillis = 0;
  private static final long checkIntervalMillis = TimeUnit.HOURS.toMillis(8);

  private ActivationScheduler() {
  }

  /**
   * Schedules the activation check job.
   */
  public static void scheduleCheckJob() {
    // The check job uses the fixed tag "anti.checkJob", which checkActivation and checkIfDue
    // cancel by name.
    JobRequest.Builder builder = new JobRequest.Builder("anti.checkJob")
        .setBackoffCriteria(TimeUnit.SECONDS.toMillis(10), JobRequest.BackoffPolicy.LINEAR)
        .setExact(TimeUnit.MINUTES.toMillis(15));
    builder.setUpdateCurrent(true);
    builder.setRequiredNetworkType(JobRequest.NetworkType.ANY);
    builder.build().schedule();
  }

  @WorkerThread
  public static int checkActivation(Context context) {
    synchronized (ActivationScheduler.class) {
      long now = System.currentTimeMillis();
      long delta = now - lastCheckMillis;
      // Calls within 5 s of the last accepted call return 0 without a request, which ActivationJob
      // treats as success. A clock moved backwards (delta <= 0) is accepted.
      if (delta <= 0 || delta >= 5 * 1000) {
        lastCheckMillis = now;
      } else {
        return 0;
      }
    }
    NeptuneApp app = PlanetNeptune.getInstance().app;
    DeviceReportRequest r = new RegisterRequest(PlanetNeptune.getContext());
    int code = PlanetNeptune.getInstance().activate(r,
        new ActivationResponseParser(context, r.appId), false).code;
    // Every result is stored, so isCheckOverdue sees the latest code.
    SharedPref.setIntVal(context, "anticheat_pref", "EASY_2_ACT", code);
    if (code == 0) {
      // Success: the check job is no longer needed.
      JobManager.instance().cancelAllForTag("anti.checkJob");
    }
    return code;
  }

  public static void checkIfDue(Context context) {
    long nowTime = System.currentTimeMillis();
    long checkTime = getLastCheckTime(context);
    // With no stored check time the default is Long.MAX_VALUE, so nothing happens.
    if (nowTime >= checkTime) {
      if (isCheckOverdue(context)) {
        JobManager.instance().cancelAllForTag("anti.checkJob");
      } else {
        checkActivation(context);
      }
    }
  }

  /**
   * Whether no further check is needed: the last result was a success, or the
   * scheduled check time is more than the check interval away from now.
   */
  public static boolean isCheckOverdue(Context context) {
    int status = SharedPref.getInt(context, "anticheat_pref", "EASY_2_ACT"
        , Integer.MIN_VALUE);
    // Only a stored code of 0 counts; the MIN_VALUE default means no result yet.
    boolean inactive = status != Integer.MIN_VALUE && status == 0;
    // The interval is 8 hours (28,800,000 ms) on either side. An unset check time reads as
    // Long.MAX_VALUE, which is always beyond it.
    return inactive || Math.abs(System.currentTimeMillis() -
        getLastCheckTime(context)) > checkIntervalMillis;
  }

  private static long getLastCheckTime(Context context) {
    return SharedPref.getLong(context, "anticheat_pref", "EASY_2_she_t"
        , Long.MAX_VALUE);
  }

  public static void setLastCheckTime(Context context, long timestamp) {
    SharedPref.setLong(context, "anticheat_pref", "EASY_2_she_t", timestamp);
  }

}
