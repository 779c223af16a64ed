package com.lib.notification.utils;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The notifications the listener held back, in the order they came.
 */
public final class NotificationUtils {
    /** The id of the summary posted after a game. */
    public static final int SUMMARY_ID = 9002;

    private static final List<BlockedNotification> blocked = new ArrayList<>();

    private NotificationUtils() {
    }

    /** One held-back notification. */
    public static final class BlockedNotification {
        public final String packageName;
        public final CharSequence title;
        public final CharSequence text;
        public final long when;

        public BlockedNotification(String packageName, CharSequence title, CharSequence text, long when) {
            this.packageName = packageName;
            this.title = title;
            this.text = text;
            this.when = when;
        }
    }

    public static synchronized void addBlocked(BlockedNotification notification) {
        blocked.add(notification);
    }

    public static synchronized List<BlockedNotification> getBlocked() {
        return new ArrayList<>(blocked);
    }

    /** The packages whose notifications were held back, each once, first come first. */
    public static synchronized List<String> getBlockedPackages() {
        Set<String> packages = new LinkedHashSet<>();
        for (BlockedNotification notification : blocked) {
            packages.add(notification.packageName);
        }
        return new ArrayList<>(packages);
    }

    public static synchronized int getBlockedCount(Context context) {
        return blocked.size();
    }

    /**
     * Forgets what was held back and takes down the summary of it.
     *
     * @param type 0: all of it
     */
    public static synchronized void clearNotifications(Context context, int type) {
        blocked.clear();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(SUMMARY_ID);
        }
    }
}
