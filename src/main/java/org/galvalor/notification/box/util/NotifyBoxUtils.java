package org.galvalor.notification.box.util;

import android.content.Context;
import android.os.Build;

import org.galvalor.notification.box.callback.NotifyBoxStatCallback;
import org.galvalor.notification.box.data.NotifyBoxData;
import org.json.JSONObject;
import java.util.Iterator;

/**
 * The notification box's switches: supported where the system hands notifications to a listener
 * (Android 4.3 on), enabled when the app's forced switch (prefs "notify_box", key "force_enabled")
 * is on.
 */
public final class NotifyBoxUtils {
    public static boolean enabled;
    public static NotifyBoxStatCallback statCallback;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("notify_box", Context.MODE_MULTI_PROCESS).getBoolean("force_enabled", false);
    }

    /**
     * The box's worker, started once its data is loaded: drops entries older than seven days and saves
     * what is left.
     */
    public static final class PruneOldEntriesTask implements Runnable {
        static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

        final Context context;

        public PruneOldEntriesTask(Context context) {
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
}
