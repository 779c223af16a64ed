package app.guide;

import android.content.Context;

import config.remote.CardRemoteConfig;

public final class CardTasks$6 implements Runnable {
    final Context context;

    public CardTasks$6(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CardRemoteConfig.reset(context);
    }
}
