package app.guide;

import android.content.Context;

import org.solrirel.searchlocker.prop.LockerSearchProp;

public final class CardTasks$10 implements Runnable {
    final Context context;

    public CardTasks$10(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        LockerSearchProp.reload(context);
    }
}
