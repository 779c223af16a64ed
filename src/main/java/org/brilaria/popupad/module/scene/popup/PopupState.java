package org.brilaria.popupad.module.scene.popup;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.brilaria.popupad.module.scene.popup.b.PopupConfig;
import org.brilaria.popupad.module.scene.popup.c.PopupFrequency;

public final class PopupState {

    private static PopupState instance;

    private Context context;

    int touchLimit = 10;
    int delayedLimit = 10;
    AtomicInteger touchCount = new AtomicInteger();
    AtomicInteger delayedCount = new AtomicInteger();
    AtomicBoolean displaying = new AtomicBoolean(false);

    private PopupState(Context context) {
        this.context = context;
        PopupConfig popupConfig = PopupConfig.getInstance(this.context);
        int defaultLimit = popupConfig.getInt("l.c", 10);
        delayedLimit = popupConfig.remoteConfig.getInt(popupConfig.context, "KH8xfbE", defaultLimit);

        int currentIndex = PopupFrequency.getCurrentIndex(this.context);
        int primary = popupConfig.getDisplayInterval();
        touchLimit = currentIndex != 0 ? popupConfig.getSecondaryDisplayInterval() : primary;
    }

    static PopupState getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupConfig.class) {
                if (instance == null) {
                    instance = new PopupState(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    final void resetTouchCount(){
        touchCount.set(0);
    }

    final void setDisplaying(boolean map){
        displaying.set(map);
    }
}
