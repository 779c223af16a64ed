/*
 * Weak handler on the main looper that forwards each message to its loader's dispatchMessage, so
 * results are handled on the UI thread.
 */
package com.lorvovia.org.calendarcard.loader;

import android.os.Looper;
import android.os.Message;

final class LoaderHandler<TContent> extends WeakHandler {
    @Override
    protected final void dispatch(Object o, Message msg) {
        ((CardLoader<TContent>) o).dispatchMessage(msg);
    }

    public LoaderHandler(CardLoader<TContent> object) {
        super(object, Looper.getMainLooper());
    }
}
