/*
 * Base loader that runs a subclass's start, routes requests to handleRequest and hands results
 * back on the main looper. deliver can be called from any thread: it posts a message that
 * dispatchMessage turns into deliverResult. cancel marks the handler cancelled and drops queued
 * messages, so later deliveries are discarded.
 */
package com.lorvovia.org.calendarcard.loader;

import android.content.Context;
import android.os.Message;

/**
 * 加载数据的loader基类
 */
public abstract class CardLoader<TContent> {
    private static final int MSG_DELIVER_RESULT = 0x7701;

    protected final WeakHandler<CardLoader<TContent>> handler = new LoaderHandler<TContent>(this);

    /**
     * 开始加载数据
     *
     * @param context 上下文
     */
    public final void load(Context context, LoadCallback callback) {
        start(context, callback);
    }

    protected abstract void start(Context context, LoadCallback callback);

    protected void deliverResult(TContent result) {

    }

    protected final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELIVER_RESULT: {
                // This is an unchecked cast; the object is whatever deliver received.
                TContent result = (TContent) msg.obj;
                deliverResult(result);
            }
            break;
        }
    }

    protected abstract void handleRequest(int what);

    public final void deliver(TContent obj) {
        handler.sendMessage(handler.obtainMessage(MSG_DELIVER_RESULT, obj));
    }

    public final void request(int what) {
        handleRequest(what);
    }

    public void cancel() {
        handler.cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
