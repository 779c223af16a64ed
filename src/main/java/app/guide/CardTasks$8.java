package app.guide;

import android.content.Context;

import app.config.UnlockInterProp;

public final class CardTasks$8 implements Runnable {
    final Context context;

    public CardTasks$8(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        UnlockInterProp.reset(context);
    }
}
