package app.guide;

import android.content.Context;

import app.config.LockerAdProp;

public final class CardTasks$14 implements Runnable {
    final Context context;

    public CardTasks$14(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LockerAdProp.reset(context);
    }
}
