/*
 * Bolts continuation that runs after a caller lookup task. It stores the task's result as the
 * tracker's current record, then notifies the optional callback, and always returns true as its
 * own result.
 */
package org.welberia.callshow.module;

import bolts.Continuation;
import bolts.Task;

import org.welberia.callshow.data.CallRecord;

final class CallInfoContinuation implements Continuation<Object, Object> {
    final CallStateTracker tracker;
    final CallStateListener.ActionCallback callback;

    CallInfoContinuation(CallStateTracker callStateTracker, CallStateListener.ActionCallback callback) {
        this.tracker = callStateTracker;
        this.callback = callback;
    }

    @Override
    public final Object then(Task task) throws Exception {
        if (task != null) {
            // The cast expects the lookup task to produce a CallRecord or null. A null result
            // clears any earlier record.
            tracker.record = (CallRecord) task.getResult();
        }
        if (callback != null) {
            callback.onComplete();
        }
        return true;
    }
}
