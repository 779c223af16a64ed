package app.guide;

import android.content.Context;

import app.config.WeatherProp;

public final class CardTasks$5 implements Runnable {
    final Context context;

    public CardTasks$5(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        WeatherProp.reset(context);
    }
}
