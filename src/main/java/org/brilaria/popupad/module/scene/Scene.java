package org.brilaria.popupad.module.scene;

import android.content.Context;

/**
 * One popup trigger: started and stopped by PopupAdController while it is enabled; achieve acts
 * on one occurrence with its data.
 */
public abstract class Scene<T> {
    public abstract void startWork(Context context);

    public abstract void achieve(Context context, T data);

    public abstract void destroy(Context context);

    public abstract boolean isEnable(Context context);
}
