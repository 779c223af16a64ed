package org.uma.cache;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pools bitmaps by exact width, height and config so a freed bitmap can be reused instead of
 * allocated. A null config counts as ARGB_8888.
 */
public class BitmapPool {
    private static final HashMap<BitmapKey, ArrayList<Bitmap>> pool = new HashMap<>();

    /**
     * Recycles every pooled bitmap not already recycled, then empties the pool.
     */
    public static synchronized void clear() {
        for (ArrayList<Bitmap> bitmaps : pool.values()) {
            int N = bitmaps.size();
            for (int i = 0; i < N; i++) {
                Bitmap b = bitmaps.get(i);
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        pool.clear();
    }

    /**
     * Obtains a bitmap of the same size from the pool and copies the pixels of the given bitmap
     * into it. If no usable bitmap is available, a copy of the given bitmap is created.
     */
    public static synchronized Bitmap obtain(Bitmap drawable) {
        BitmapKey key = new BitmapKey(drawable);
        ArrayList<Bitmap> bitmaps = pool.get(key);
        if (bitmaps != null) {
            if (!bitmaps.isEmpty()) {
                // Entries are always taken from the front. Recycled or immutable ones are dropped and
                // the next is tried. The count is read once because each pass shrinks the list.
                int N = bitmaps.size();
                for (int i = 0; i < N; i++) {
                    Bitmap b = bitmaps.remove(0);

                    if (!b.isRecycled() && b.isMutable()) {
                        int dstWidth = b.getWidth();
                        int dstHeight = b.getHeight();
                        // An equal key means equal width and height, so every (x, y) is inside the
                        // source. The copy costs one getPixel/setPixel pair per pixel, e.g. 10,000
                        // for 100 x 100.
                        for (int x = 0; x < dstWidth; x++) {
                            for (int y = 0; y < dstHeight; y++) {
                                b.setPixel(x, y, drawable.getPixel(x, y));
                            }
                        }
                        return b;
                    }
                }
            }
        }

        // Reached when the key has no list, the list is empty, or every entry was recycled or immutable.
        return Bitmap.createBitmap(drawable);
    }

    /**
     * Returns a Bitmap reference, possibly pooled. The config parameter specifies the pixel format
     * (e.g. ARGB_8888). A pooled Bitmap is cleared to transparent before it is returned.
     * This method will return null if the Bitmap can not be created, e.g. if <code>width</code> or
     * <code>height</code> are less than or equal to zero.
     */
    @Nullable
    @CheckResult
    public static synchronized Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
        Bitmap b = null;

        BitmapKey key = new BitmapKey(width, height, config);
        ArrayList array = pool.get(key);
        if (array != null) {
            while (b == null && array.size() > 0) {
                b = (Bitmap) array.remove(0);
                if (b.isRecycled() || !b.isMutable()) {
                    b = null;
                }
            }
        }
        if (b != null) {
            // Clears pixels left by the previous user of the pooled bitmap.
            b.eraseColor(Color.TRANSPARENT);
        } else {
            // May be null. See createBitmap.
            b = createBitmap(key);
        }

        return b;
    }

    public static void recycle(@Nullable Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap b = bmpDrawable.getBitmap();
            if (b != null && !b.isRecycled()) {
                addToPool(b);
            }
        }
    }

    public static void recycle(@Nullable final Bitmap b) {
        if (b != null && !b.isRecycled()) {
            addToPool(b);
        }
    }

    private static synchronized void addToPool(@NonNull Bitmap b) {
        // Keyed by the bitmap's own size and config, so obtain returns it only for an exact match.
        BitmapKey key = new BitmapKey(b.getWidth(), b.getHeight(), b.getConfig());
        ArrayList array = pool.get(key);
        if (array == null) {
            array = new ArrayList();
            pool.put(key, array);
        }
        array.add(b);
    }

    @CheckResult
    @Nullable
    private static Bitmap createBitmap(@NonNull BitmapKey key) {
        Bitmap b = null;

        // Returns null if the bitmap can not be created
        try {
            // Any Exception, such as a width or height of zero or less, yields null.
            // OutOfMemoryError is an Error and is not caught.
            b = Bitmap.createBitmap(key.width, key.height, key.config);
        } catch (Exception e) {
            // skip
        }

        return b;
    }

    /**
     * Internal key used for caching
     */
    private static final class BitmapKey {
        public int width;
        public int height;
        public Bitmap.Config config;

        /**
         * A null config becomes ARGB_8888 so equals and hashCode never dereference null.
         */
        BitmapKey(int w, int h, Bitmap.Config c) {
            width = w;
            height = h;
            config = c;
            if (c == null) {
                config = Bitmap.Config.ARGB_8888;
            }
        }

        BitmapKey(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            config = bitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof BitmapKey)) {
                return false;
            }
            BitmapKey otherKey = (BitmapKey) obj;
            return otherKey.width == width
                    && otherKey.height == height
                    && otherKey.config.equals(config);
        }

        @Override
        public final int hashCode() {
            // Uses only the fields compared in equals, so equal keys always hash equally.
            return (width + 1) * 37 + (height + 2) * 47 + (config.ordinal() + 3) * 57;
        }

        @Override
        public final String toString() {
            return super.toString();
        }
    }
}
