package org.welmero.activation;

import java.util.concurrent.CopyOnWriteArrayList;

import org.welmero.bean.ActivationBean;

/** Tells each registered listener of an accepted activation. */
public final class ActivationReporter {

    public abstract static class Listener {
        public void onActivateSuccess(ActivationBean bean) {
        }
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static void register(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void report(ActivationBean bean) {
        for (Listener listener : listeners) {
            listener.onActivateSuccess(bean);
        }
    }
}
