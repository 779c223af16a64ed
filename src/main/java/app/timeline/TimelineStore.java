package app.timeline;

import android.content.Context;

/**
 * Counts the wallpaper changes the locker has taken over.
 */
public final class TimelineStore {

    private static TimelineStore instance;

    public int refreshCount;

    public static synchronized TimelineStore getInstance(Context context) {
        if (instance == null) {
            instance = new TimelineStore();
        }
        return instance;
    }
}
