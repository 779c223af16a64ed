package app.timeline;

import android.app.WallpaperManager;
import android.content.Context;

/**
 * Which wallpaper the lock screen shows through: 1 a picture, 2 a live wallpaper (which draws
 * itself and needs no refresh).
 */
public final class WallpaperState {

    public static int getState(Context context) {
        return WallpaperManager.getInstance(context).getWallpaperInfo() != null ? 2 : 1;
    }
}
