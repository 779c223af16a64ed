package app.guide;

import android.content.Context;

import app.config.LoadingResultInterstitialProp;

public final class CardTasks$15 implements Runnable {
    final Context context;

    public CardTasks$15(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LoadingResultInterstitialProp.reset(context);
    }
}
