package org.welmero.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.welmero.activation.ActivationReporter;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

/**
 * The host's listeners of Neptune: data files fetched, activation, remote config updates.
 */
public final class NeptuneListeners {

    public abstract static class Adapter extends ActivationReporter.Listener {
        public void onFileUpdate(String path, String desMD5) {
        }

        public void onRemoteGlobalConfigUpdate(List<String> list) {
        }

        public void onRemoteConfigUpdate(RemoteConfigUpdateBean update) {
        }
    }

    private static final CopyOnWriteArrayList<Adapter> listeners = new CopyOnWriteArrayList<Adapter>();

    public static void register(Adapter listener) {
        listeners.addIfAbsent(listener);
        ActivationReporter.register(listener);
    }

    /** An activation in another process (NeptuneEventReceiver); the process's own is reported. */
    public static void notifyActivation(ActivationBean bean) {
        for (Adapter listener : listeners) {
            listener.onActivateSuccess(bean);
        }
    }

    public static void notifyFileUpdate(String path, String md5) {
        for (Adapter listener : listeners) {
            listener.onFileUpdate(path, md5);
        }
    }

    public static void notifyRemoteConfigUpdate(List<String> keys, RemoteConfigUpdateBean update) {
        for (Adapter listener : listeners) {
            listener.onRemoteGlobalConfigUpdate(keys);
            listener.onRemoteConfigUpdate(update);
        }
    }
}
