/*
 * Runs when the delay started by syncTaskList ends, and loads the task list with the time checked
 * back then.
 */
package org.ellalor.credit.core;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

final class DelayTaskContinuation implements Continuation<Void, Object> {
    final Context context;
    final long startTime;

    DelayTaskContinuation(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final Object then(Task<Void> task) {
        // Clearing both fields lets a later syncTaskList schedule a new delay.
        CreditSyncManager.taskScheduled = false;
        CreditSyncManager.scheduledTokenSource = null;
        CreditSyncManager.loadDelayedTaskList(context, startTime);
        return null;
    }
}
