package app.guide;

import android.content.Context;

import app.config.LoadingBoosterAdProp;

public final class CardTasks$4 implements Runnable {
    final Context context;

    public CardTasks$4(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LoadingBoosterAdProp.reset(context);
    }
}
