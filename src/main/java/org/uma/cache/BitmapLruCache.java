/*
 * Adapts the platform LruCache to EnhancedImageCache. Each bitmap is measured in bytes, so maxSize
 * is a byte budget, and least recently used entries are evicted once it is exceeded.
 */
package org.uma.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import org.uma.volley.EnhancedImageCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements EnhancedImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public static int getBitmapSize(Bitmap data) {
        // Row stride times height: 100 rows of 400 bytes count as 40,000.
        int size = data.getHeight() * data.getRowBytes();
        return size;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(value);
    }

    public void dump() {
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        put(key, value);
    }

    @Override
    public void drain() {
        dump();
        evictAll();
        dump();
    }
}
