package app.guide;

import android.content.Context;

import app.config.LoadingAnimInterstitialProp;

public final class CardTasks$3 implements Runnable {
    final Context context;

    public CardTasks$3(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LoadingAnimInterstitialProp.reset(context);
    }
}
