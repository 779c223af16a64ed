/*
 * Shared registry that forwards create and destroy events of any object, such as an activity, to
 * every registered listener. Both notify methods loop over a copy of the list, so a listener can
 * register or unregister during a callback without disturbing the loop. Null entries are skipped.
 */
package org.galvalor.stark.interstitial.comb.listener;

import java.util.ArrayList;
import java.util.List;

public class FakeViewLifeWrapper {
    private static FakeViewLifeWrapper instance;
    private List<OnFakeViewLifeListener> listeners;

    private FakeViewLifeWrapper() {
        listeners = new ArrayList<>();
    }

    public static FakeViewLifeWrapper getInstance() {
        if (instance == null) {
            synchronized (FakeViewLifeWrapper.class) {
                instance = new FakeViewLifeWrapper();
            }
        }

        return instance;
    }

    public void notifyOnCreate(Object object) {
        if (listeners != null && !listeners.isEmpty()) {
            for (OnFakeViewLifeListener listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    listener.onCreate(object);
                }
            }
        }
    }

    public void notifyOnDestroy(Object object) {
        if (listeners != null && !listeners.isEmpty()) {
            for (OnFakeViewLifeListener listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    listener.destroy(object);
                }
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener registered twice receives each event twice.
     */
    public void register(OnFakeViewLifeListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void unregister(OnFakeViewLifeListener listener) {
        // List.remove drops only the first matching entry, so a listener registered twice needs
        // two calls.
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
