package org.pelrivel;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

import org.welmero.extention.PlanetNeptune;

final class ActivationJob extends Job {
  @Override
  @NonNull
  protected final Job.Result onRunJob(Job.Params params) {
    switch (ActivationScheduler.checkActivation(PlanetNeptune.getContext())) {
      case 0:
      // Codes 0 and -4 count as success; any other code reports failure to the job framework.
      case -4: return Job.Result.SUCCESS;
      default: return Job.Result.FAILURE;
    }
  }
}
