/*
 * An abstract NetFileCallback that moves every notification onto the main thread. Progress updates
 * and the protected onInternal methods each post a message to a UIHandler, which calls the
 * matching public method, such as onStart, onUIProgress, onSuccess, onFailure or onFinish, on the
 * UI thread. Subclasses implement the public methods, and the transfer code calls update and the
 * onInternal methods from any thread. Messages are handled in the order they were sent.
 */
package org.ellalor.account.net;

import android.os.Handler;
import android.os.Message;

import org.ellalor.account.core.contract.NotProguard;

/**
 * 专门给UI界面的callback，保证callback中的方法可以在UI线程中执行
 *
 */

public abstract class UINetFileCallback<T> implements NetFileCallback {

    /**
     * Created with the instance, and bound to the main looper whatever thread constructs the
     * callback.
     */
    private final Handler mHandler = new UIHandler(this);

    private boolean isFirst = false;

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        // Every update becomes its own message carrying a new ProgressModel, so a fast transfer
        // can queue many UI updates.
        Message message = Message.obtain();
        message.obj = new ProgressModel(bytesRead, contentLength, done);
        message.what = ProgressHandler.UPDATE;
        mHandler.sendMessage(message);
    }

    /**
     * No-op by default; override it to show progress.
     */
    @NotProguard
    public void onUIProgress(long bytesRead, long contentLength, boolean done) {
    }

    protected void onInternalStart() {
        mHandler.sendEmptyMessage(ProgressHandler.START);
    }

    protected void onInternalSuccess(T result) {
        Message message = Message.obtain();
        message.what = ProgressHandler.SUCCESS;
        // The result travels in obj and reaches onSuccess without any type check.
        message.obj = result;
        mHandler.sendMessage(message);
    }

    protected void onInternalFinish() {
        mHandler.sendEmptyMessage(ProgressHandler.FINISH);
    }

    protected void onInternalFailure(int error, String message) {
        Message msg = Message.obtain();
        msg.what = ProgressHandler.FAILURE;
        // The text goes in obj and the code in arg1, which is the layout ProgressHandler's FAILURE
        // case expects.
        msg.obj = message;
        msg.arg1 = error;
        mHandler.sendMessage(msg);
    }

    @NotProguard
    public abstract void onFailure(int error, String failureMessage);

    @NotProguard
    public abstract void onFinish();

    @NotProguard
    public abstract void onStart();

    @NotProguard
    public abstract void onSuccess(T result);

    /**
     * Static, so the handler holds the callback only through ProgressHandler's weak reference, not
     * as an enclosing instance. Once the callback is collected, messages still queued are dropped.
     */
    private static class UIHandler extends ProgressHandler {

        public UIHandler(UINetFileCallback uiProgressHandler) {
            super(uiProgressHandler);
        }

        @Override public void start() {
            final UINetFileCallback progressListener = mUIProgressListenerWeakReference.get();
            if (progressListener != null) {
                progressListener.onStart();
            }
        }

        @Override
        public void progress(UINetFileCallback progressListener, long currentBytes,
                             long contentLength, boolean done) {
            // The listener here has already been resolved from the weak reference by
            // handleMessage.
            if (progressListener != null) {
                progressListener.onUIProgress(currentBytes, contentLength, done);
            }
        }

        @Override public void finish() {
            final UINetFileCallback progressListener = mUIProgressListenerWeakReference.get();
            if (progressListener != null) {
                progressListener.onFinish();
            }
        }

        @Override public void failure(int code, String message) {
            final UINetFileCallback progressListener = mUIProgressListenerWeakReference.get();
            if (progressListener != null) {
                progressListener.onFailure(code, message);
            }
        }

        @Override public void success(Object data) {
            final UINetFileCallback progressListener = mUIProgressListenerWeakReference.get();
            if (progressListener != null) {
                progressListener.onSuccess(data);
            }
        }
    }
}
