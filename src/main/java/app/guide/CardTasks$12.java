package app.guide;

import android.content.Context;

import com.taldario.lock.throne.prop.SceneCardProp;

public final class CardTasks$12 implements Runnable {
    final Context context;

    public CardTasks$12(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SceneCardProp.reset(context);
    }
}
