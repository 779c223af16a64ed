/*
 * Bolts continuation that ignores the previous task's result, loads update info for the
 * application's own package, and passes it to NoxUpdateManager.scheduleUpdate only when its status
 * is zero or higher. It always returns null.
 */
package com.miralor.update;

import android.app.Application;

import bolts.Continuation;
import bolts.Task;

import org.welmero.bean.UpdateBean.AppUpdate;
import org.welmero.engine.UpdateInfoLoader;

public final class ScheduleUpdateContinuation implements Continuation<Object, Object> {
    final Application application;
    final NoxUpdateManager manager;

    public ScheduleUpdateContinuation(NoxUpdateManager manager, Application application) {
        this.manager = manager;
        this.application = application;
    }

    @Override
    public final Object then(Task<Object> task) throws Exception {
        AppUpdate myInfo = UpdateInfoLoader.load(this.application, this.application.getPackageName());
        // A negative status skips scheduling; 0 and above go ahead.
        if (myInfo.status >= 0) {
            NoxUpdateManager.scheduleUpdate(this.application, myInfo);
        }
        return null;
    }
}
