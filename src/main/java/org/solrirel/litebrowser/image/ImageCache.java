/*
 * Keeps drawables in a process-wide in-memory LRU map keyed by string, reached through one lazily
 * created shared instance. Callers look entries up with getBitmapFromMemCache, add them with
 * addBitmapToMemoryCache, and empty the map with clearMemoryCache.
 */
package org.solrirel.litebrowser.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

public class ImageCache {

    //单例
    private static ImageCache instance;
    //创建一个高速缓存
    private LruCache<String, Drawable> memoryCache  = new LruCache<String, Drawable>(10) {
        //每张图片计为1
        @Override
        protected final int sizeOf(String key, Drawable value) {
            // Each entry weighs 1, so the limit of 10 above caps the cache at ten drawables rather
            // than bytes, and adding an eleventh evicts the least recently used.
            return value == null ? 0 : 1;
        }
    };

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private ImageCache() {

    }

    public void addBitmapToMemoryCache(String key, Drawable bitmap) {
        // The first drawable stored under a key is kept; a later add with the same key is ignored
        // rather than replacing it.
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    //从缓存中获取数据
    public Drawable getBitmapFromMemCache(String key) {
        Drawable bitmapDrawable = null;

        if (!TextUtils.isEmpty(key)) {
            bitmapDrawable = memoryCache.get(key);
        }

        return bitmapDrawable;
    }

    //清除缓存
    public void clearMemoryCache() {
        try {
            if (memoryCache != null) {
                memoryCache.evictAll();
            }
        } catch (Throwable e) {

        }
    }
}
