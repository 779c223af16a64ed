/*
 * A main-looper Handler that turns messages carrying the UPDATE, START, FINISH, SUCCESS and
 * FAILURE codes into calls to abstract methods for a subclass to implement. The UI listener is
 * held weakly, so a pending message does not keep it alive.
 */
package org.ellalor.account.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 为了UI层通信的Handler
 *
 */


public abstract class ProgressHandler extends Handler {

    /**
     * The message codes that handleMessage dispatches on. Other codes are ignored.
     */
    public static final int UPDATE = 1;
    public static final int START = 2;
    public static final int FINISH = 3;
    public static final int SUCCESS = 4;
    public static final int FAILURE = 5;

    protected final WeakReference<UINetFileCallback> mUIProgressListenerWeakReference;

    public ProgressHandler(UINetFileCallback uiProgressHandler) {
        // Always binds to the main looper, so every method here runs on the UI thread, whatever
        // thread constructs the handler.
        super(Looper.getMainLooper());
        mUIProgressListenerWeakReference = new WeakReference<UINetFileCallback>(uiProgressHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case START:
                start();
                break;
            case FINISH:
                finish();
                break;
            case SUCCESS:
                success(msg.obj);
                break;
            case FAILURE:
                // FAILURE messages must carry the error code in arg1 and a String in obj.
                failure(msg.arg1, (String) msg.obj);
                break;
            case UPDATE:
                // Only UPDATE resolves the weak reference here. If the listener has been
                // collected, the update is dropped.
                final UINetFileCallback progressListener = mUIProgressListenerWeakReference.get();
                if (progressListener != null) {
                    final ProgressModel progressModel = (ProgressModel) msg.obj;
                    progress(progressListener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
        }
    }

    public abstract void start();

    public abstract void finish();

    public abstract void progress(UINetFileCallback progressListener, long currentBytes,
                                  long contentLength, boolean done);

    public abstract void success(Object data);

    public abstract void failure(int code, String message);
}
