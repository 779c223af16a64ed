package org.config.update;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tells a data file update that was already handled from a new one by its md5: the monitor
 * process handles each md5 once, and the last one handled survives a restart (prefs
 * "file_update_checker").
 */
public final class FileUpdateChecker {
    private static FileUpdateChecker instance;

    private final Context context;
    private String pendingMd5;

    private FileUpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileUpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new FileUpdateChecker(context);
        }
        return instance;
    }

    /** True for an md5 not handled yet; it is kept until update() records it. */
    public synchronized boolean needsUpdate(String md5) {
        if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(lastMd5())) {
            return false;
        }
        pendingMd5 = md5;
        return true;
    }

    /** Records the pending md5 as handled. */
    public synchronized void update() {
        if (pendingMd5 != null) {
            context.getSharedPreferences("file_update_checker", Context.MODE_PRIVATE).edit()
                    .putString("last_md5", pendingMd5).apply();
            pendingMd5 = null;
        }
    }

    private String lastMd5() {
        return context.getSharedPreferences("file_update_checker", Context.MODE_PRIVATE)
                .getString("last_md5", null);
    }
}
