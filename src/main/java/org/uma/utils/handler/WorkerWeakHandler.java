package org.uma.utils.handler;

import android.os.Looper;
import android.os.Message;

/**
 * A WeakHandler on a worker looper that hands each message to a WorkerCallback.
 */
class WorkerWeakHandler extends WeakHandler<WeakHandler.WorkerCallback> {

    WorkerWeakHandler(Looper looper, WorkerCallback callback) {
        super(looper, callback);
    }

    @Override
    protected void onMessage(WorkerCallback callback, Message msg) {
        callback.handleMessageInBackground(msg);
    }
}
