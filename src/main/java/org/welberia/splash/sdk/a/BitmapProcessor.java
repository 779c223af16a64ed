package org.welberia.splash.sdk.a;

import android.graphics.Bitmap;

/** Prepares the banner for its reflection: a mutable copy, no wider than 720 px. */
public final class BitmapProcessor {
    static final int MAX_WIDTH = 720;

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The bitmap itself when it is narrow enough, else a scaled-down copy. */
    public static Bitmap process(Bitmap bitmap) {
        if (bitmap.getWidth() <= MAX_WIDTH) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, height, true);
    }
}
