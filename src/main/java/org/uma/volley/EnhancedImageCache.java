package org.uma.volley;

import android.graphics.Bitmap;

/**
 * A bitmap cache keyed by string that can also be emptied at once.
 */
public interface EnhancedImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);

    void drain();
}
