package app.guide;

import android.content.Context;

import app.screenlock.ScreenLockHelper;

public final class CardTasks$7 implements Runnable {
    final Context context;

    public CardTasks$7(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ScreenLockHelper.reset(context);
    }
}
