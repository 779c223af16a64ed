package app.guide;

import android.content.Context;

import app.config.LockerMenuLoader;

public final class CardTasks$13 implements Runnable {
    final Context context;

    public CardTasks$13(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LockerMenuLoader.getInstance(context);
        LockerMenuLoader.loadMenuItems(context, true);
    }
}
