package app.timeline;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Keeps the picture wallpaper the lock screen shows through; refresh reads it again after a
 * change (pending holds a read not yet done).
 */
public final class TimelineRefresher {

    private static TimelineRefresher instance;

    public final Context context;
    public Drawable cache;
    public Object pending;

    private TimelineRefresher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TimelineRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new TimelineRefresher(context);
        }
        return instance;
    }

    public void refresh() {
        try {
            cache = WallpaperManager.getInstance(context).peekDrawable();
        } catch (Exception e) {
            cache = null;
        }
    }
}
