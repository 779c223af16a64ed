package app.guide;

import android.content.Context;

import org.solrirel.searchprotocol.lib.ProtocolGlobalProp;

public final class CardTasks$9 implements Runnable {
    final Context context;

    public CardTasks$9(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ProtocolGlobalProp.getInstance(context).reloadConfig(context);
    }
}
