/*
 * Handler that holds its target weakly and passes each message to onMessage with that target,
 * skipping messages once the target has been collected. After destroy, sendMessageAtTime refuses
 * new messages and pending ones are removed. In Android's Handler, sendMessage, sendMessageDelayed
 * and post route through sendMessageAtTime, so they are refused too.
 */
package org.uma.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.uma.marker.IDestroyable;

public class SafeHandler<T> extends Handler implements IDestroyable {

    private final WeakReference<T> callbackRef;
    /**
     * Volatile so that a destroy on one thread is seen by senders on other threads.
     */
    private volatile boolean destroyed;

    public SafeHandler(T t, Looper looper) {
        super(looper);
        callbackRef = new WeakReference<>(t);
    }

    public SafeHandler(T t) {
        // Uses the calling thread's Looper, so this must run on a thread that has one.
        callbackRef = new WeakReference<>(t);
    }

    protected T get() {
        return callbackRef.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = get();
        if (t != null) {
            onMessage(t, msg);
        }
    }

    protected void onMessage(T t, Message msg) {

    }

    @Override
    public void destroy() {
        destroyed = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (destroyed) {
            return false;
        }
        // Also refuses when the target is already collected, returning false as a failed send
        // would.
        if (callbackRef.get() != null) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
        return false;
    }
}
