/*
 * Handler that holds its target weakly and drops messages once the target is collected. After
 * cancelled is set, sendMessageAtTime rejects new messages. This also blocks sendMessage and the
 * other send variants, which route through it.
 */
package com.lorvovia.org.calendarcard.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    private final WeakReference<T> target;
    volatile boolean cancelled;

    public WeakHandler(T o, Looper looper) {
        super(looper);
        this.target = new WeakReference<T>(o);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = target.get();
        if (t != null) {
            dispatch(t, msg);
        }
    }

    protected void dispatch(T o, Message msg) {

    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return !cancelled && target.get() != null && super.sendMessageAtTime(msg, uptimeMillis);

    }

}
