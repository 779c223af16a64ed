package app.guide;

import android.content.Context;

import app.config.LockerParamProp;

public final class CardTasks$2 implements Runnable {
    final Context context;

    public CardTasks$2(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LockerParamProp.reset(context);
    }
}
