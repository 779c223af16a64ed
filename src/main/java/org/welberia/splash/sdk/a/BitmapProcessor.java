package org.welberia.splash.sdk.a;

import android.graphics.Bitmap;

/** Prepares the banner for its reflection, off the main thread. */
public final class BitmapProcessor {
    /** The reflection shows the banner blurred by scale: a quarter of its size is enough. */
    private static final int SCALE = 4;

    public static Bitmap copy(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, false);
    }

    /** A banner already this small is returned as it is. */
    public static Bitmap process(Bitmap bitmap) {
        if (bitmap.getWidth() < SCALE || bitmap.getHeight() < SCALE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE, true);
    }
}
