package org.pelrivel;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

import org.welmero.extention.PlanetNeptune;

final class CheckJob extends Job {
  @Override
  @NonNull
  protected final Job.Result onRunJob(Job.Params params) {
    // The job always returns SUCCESS. Further attempts come from rescheduling, not from job
    // backoff.
    ActivationScheduler.checkIfDue(PlanetNeptune.getContext());
    if (!ActivationScheduler.isCheckOverdue(PlanetNeptune.getContext())) {
      ActivationScheduler.scheduleCheckJob();  // Not finished yet: check again later.
    }
    return Job.Result.SUCCESS;
  }
}
