package app.guide;

import android.content.Context;

import config.remote.LockerRemoteConfig;

public final class CardTasks$1 implements Runnable {
    final Context context;

    public CardTasks$1(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LockerRemoteConfig.reset(context);
    }
}
