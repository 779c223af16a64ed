package com.libscene.userscene;

import android.content.Context;
import android.os.Bundle;

/**
 * Hands the user scenes SceneService sees (screen on/off, unlock, charger in/out) to the host's
 * callback.
 */
public final class UserSceneManager {
    private static UserSceneManager instance;

    public Context context;
    public Callback callback;

    public interface Callback {
        void onScene(String name, Bundle extraData);

        void onRefresh();
    }

    public static synchronized UserSceneManager getInstance() {
        if (instance == null) {
            instance = new UserSceneManager();
        }
        return instance;
    }

    public void dispatchScene(String name, Bundle extraData) {
        Callback cb = callback;
        if (cb != null) {
            cb.onScene(name, extraData);
        }
    }

    public void dispatchRefresh() {
        Callback cb = callback;
        if (cb != null) {
            cb.onRefresh();
        }
    }
}
