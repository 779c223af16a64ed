package org.galvalor.notification.box.util;

import android.content.Context;

import org.galvalor.notification.box.data.NotifyBoxData;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The box's worker, started once its data is loaded: drops entries older than seven days and saves
 * what is left.
 */
public final class NotifyBoxUtils$1 implements Runnable {
    static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    final Context context;

    public NotifyBoxUtils$1(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        synchronized (NotifyBoxData.class) {
            Iterator<String> it = NotifyBoxData.entries.iterator();
            while (it.hasNext()) {
                try {
                    if (now - new JSONObject(it.next()).optLong("time", now) > MAX_AGE) {
                        it.remove();
                    }
                } catch (Exception e) {
                    it.remove();
                }
            }
        }
        NotifyBoxData.save();
    }
}
