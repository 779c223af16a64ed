/*
 * Abstract handler that holds its callback through a weak reference and passes each message to
 * onMessage while the callback is alive and the handler is not destroyed. Static factories build
 * UI or worker variants, and the worker ones default to the looper of one shared background
 * thread. The ILifecycleHook overloads register the new handler with hook. destroy removes pending
 * messages and drops the reference, after which sendMessageAtTime returns false.
 */
package org.uma.utils.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.uma.marker.IDestroyable;
import org.uma.marker.ILifecycleHook;

public abstract class WeakHandler<TCallback> extends Handler implements IDestroyable {

    public static WeakHandler createUiHandler(Callback cb) {
        return new UiWeakHandler(cb);
    }


    public static WeakHandler createWorkerHandler(WorkerCallback cb) {
        // Uses the DEFAULT worker's looper; HandlerThread.getLooper waits until that thread has
        // started its loop.
        return createWorkerHandler(Worker.DEFAULT.getLooper(), cb);
    }

    public static WeakHandler createWorkerHandler(Looper looper, WorkerCallback cb) {
        return new WorkerWeakHandler(looper, cb);
    }

    public static WeakHandler createUiHandler(ILifecycleHook fragment, Callback cb) {
        UiWeakHandler weakHandler = new UiWeakHandler(cb);
        // Hooked right after construction, before the handler is returned to the caller.
        fragment.hook(weakHandler);
        return weakHandler;
    }

    public static WeakHandler createWorkerHandler(ILifecycleHook fragment, WorkerCallback cb) {
        return createWorkerHandler(Worker.DEFAULT.getLooper(), fragment, cb);
    }

    public static WeakHandler createWorkerHandler(Looper looper, ILifecycleHook fragment, WorkerCallback cb) {
        WorkerWeakHandler weakHandler = new WorkerWeakHandler(looper, cb);
        fragment.hook(weakHandler);
        return weakHandler;
    }

    public WeakHandler(Looper looper, TCallback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Nullable
    private WeakReference<TCallback> callbackRef;

    @UiThread
    @Override
    public void handleMessage(Message msg) {
        TCallback callback = callbackRef == null ? null : callbackRef.get();
        if (callback != null) {
            onMessage(callback, msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (callbackRef == null) {
            return false;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    protected abstract void onMessage(TCallback callback, Message msg);

    @Override
    public void destroy() {
        // Pending messages are removed before the reference is cleared, so no queued message
        // reaches onMessage afterward.
        removeCallbacksAndMessages(null);
        callbackRef = null;
    }

    public interface WorkerCallback {
        @WorkerThread
        void handleMessageInBackground(Message msg);
    }

    /**
     * Numbers worker thread names from 0; DEFAULT is the only Worker, so its thread is named
     * fw.workerThread-0.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();

    public enum Worker {
        DEFAULT;
        private final HandlerThread workerThread;

        Worker() {
            // The thread starts when Worker is first initialized, and nothing in this class quits
            // it.
            workerThread = new HandlerThread("fw.workerThread-" + threadCounter.getAndIncrement());
            workerThread.start();
        }

        public final Looper getLooper() {
            return workerThread.getLooper();
        }
    }
}
