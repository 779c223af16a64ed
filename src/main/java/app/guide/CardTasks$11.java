package app.guide;

import android.content.Context;

import com.taldario.coexist.CoexistManager;

public final class CardTasks$11 implements Runnable {
    final Context context;

    public CardTasks$11(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CoexistManager.reset(context);
    }
}
