package org.brilaria.popupad.module.scene.popup;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * The periodic job SceneTiming schedules: each run is one popup touch (type two) for SceneTiming's
 * receiver.
 */
public final class SceneTimingJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = new Intent(SceneTiming.SCENE_POPUP_ACTION_TOUCH).setPackage(getPackageName());
        intent.putExtra(SceneTiming.SCENE_POPUP_TOUCH_KEY, SceneTiming.SCENE_POPUP_TOUCH_TYPE_TWO);
        sendBroadcast(intent);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
