package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.activation.ActivationReporter;
import org.welmero.bean.ActivationBean;
import org.welmero.extention.PlanetNeptune;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobUtil;

public class AntiCheatReporter extends ActivationReporter.Listener {

  private static final String TAG = "anti.reporter";

  private static final boolean DEBUG = false;

  private ChannelReporter secondaryActivator = new ChannelReporter();

  protected AntiCheatReporter() {
  }

  @Override
  public void onActivateSuccess(ActivationBean bean) {
    super.onActivateSuccess(bean);
    // Referrer activations never start the secondary step, and the step also needs a positive
    // delay and a non-empty URL.
    if (!"referrer".equals(bean.reason)) {
      if (bean.scheduleSecondaryActivationTime > 0 &&
          !TextUtils.isEmpty(bean.secondaryActivationUrl)) {
        onSecondaryActivationStart(PlanetNeptune.getContext(), bean.secondaryActivationUrl,
            bean.scheduleSecondaryActivationTime);
      } else {
        int scheduleSecondaryActivationTime = bean.scheduleSecondaryActivationTime;
      }
    }
  }

  private void onSecondaryActivationStart(Context context, String url, long delaySeconds) {
    if (delaySeconds > 0) {
      // The URL must be stored first because RegisterRequest.getServerUrl reads it back when the
      // job runs.
      setRegisterUrl(context, url);
      ChannelReporter.reportDeviceIds(context);
      // The check time is set to now plus the delay; e.g. a delay of 3600 s puts it 3,600,000 ms
      // ahead.
      ActivationScheduler.setLastCheckTime(context, System.currentTimeMillis() +
          TimeUnit.SECONDS.toMillis(delaySeconds));

      JobRequest.Builder builder = new JobRequest.Builder("anti.SecondaryJob")
          .setBackoffCriteria(ChannelReporter.timeoutMillis,
              JobRequest.BackoffPolicy.LINEAR)
          .setExact(delaySeconds * 1000L);
      // A persisted job needs the boot permission.
      if (!JobUtil.hasBootPermission(PlanetNeptune.getContext())) {
        // This exception escapes onActivateSuccess, after the URL and check time have already been
        // stored.
        throw new IllegalStateException("Does not have RECEIVE_BOOT_COMPLETED permission, which is mandatory for this feature");
      }
      // android-job 1.2 keeps every job across reboots; no persisted flag to set
      builder.setUpdateCurrent(true);
      builder.setRequiredNetworkType(JobRequest.NetworkType.ANY);
      builder.build().schedule();
      // The periodic check job is started after the secondary job.
      ActivationScheduler.scheduleCheckJob();
    }
  }

  private void setRegisterUrl(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      // When the URL is empty, the stored URL is removed, so getServerUrl returns null.
      SharedPref.remove(context, "anticheat_pref", "key_register_url");
    } else {
      SharedPref.setString(context, "anticheat_pref",
          "key_register_url", url);
    }
  }
}
