package org.uma.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A WeakHandler on the main looper that hands each message to a Handler.Callback.
 */
class UiWeakHandler extends WeakHandler<Handler.Callback> {

    UiWeakHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    @Override
    protected void onMessage(Handler.Callback callback, Message msg) {
        callback.handleMessage(msg);
    }
}
