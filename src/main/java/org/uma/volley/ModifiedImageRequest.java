package org.uma.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.android.volley.b_2;
import com.android.volley.d_2;
import com.android.volley.i_2;
import com.android.volley.k_2;
import com.android.volley.l_2;
import com.android.volley.n_2;
import com.android.volley.s;
import com.android.volley.toolbox.e_2;

import org.uma.utils.UMaBitmapUtils;

public class ModifiedImageRequest extends AbstractRequest<Bitmap> {

    private final n_2.b_2<Bitmap> listener;
    private final Bitmap.Config config;
    private final int reqWidth;
    private final int reqHeight;
    private final l_2.a_2 priority;

    private long cacheExpiryTime = 86313600000L;

    private static final Object decodeLock = new Object();
    private IImageProcessor imageProcessor;

    public ModifiedImageRequest(String url, n_2.b_2<Bitmap> listener, int maxWidth, int maxHeight,
                                Bitmap.Config decodeConfig, n_2.a_2 errorListener,
                                l_2.a_2 priority) {
        super(0, url, errorListener);
        if (priority != null) {
            this.priority = priority;
        } else {
            this.priority = l_2.a_2.LOW;
        }
        setRetryPolicy(new d_2(15000, 1, 0.5F));
        this.listener = listener;
        this.config = decodeConfig;
        reqWidth = maxWidth;
        reqHeight = maxHeight;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary Maximum size of the primary dimension (i.e. width for
     *        max width), or zero to maintain aspect ratio with secondary
     *        dimension
     * @param maxSecondary Maximum size of the secondary dimension, or zero to
     *        maintain aspect ratio with primary dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int calculateTargetDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                                int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;

        int resized = maxPrimary;

        // If secondary is larger than the maximum allowed, use the secondary to
        // resize instead.
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * Returns the largest power-of-two divisor for use in downscaling a bitmap
     * that will not result in the scaling past the desired dimensions.
     *
     * @param actualWidth Actual width of the bitmap
     * @param actualHeight Actual height of the bitmap
     * @param desiredWidth Desired width of the bitmap
     * @param desiredHeight Desired height of the bitmap
     */
    static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth,
                                     int desiredHeight) {
        double n = Math.min((double) actualWidth / desiredWidth,
                (double) actualHeight / desiredHeight);
        float m = 1;
        while (m * 2 <= n) {
            m *= 2;
        }
        return (int) m;
    }

    @Override
    public l_2.a_2 getPriority() {
        return priority;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected n_2<Bitmap> parseNetworkResponse(i_2 response) {
        // Serialize all decodes on a global lock.
        synchronized (decodeLock) {
            try {
                byte[] bytes = response.b;
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = null;
                if (reqWidth == 0 && reqHeight == 0) {
                    options.inPreferredConfig = config;
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                } else {
                    // If we have to resize this image, first get the natural
                    // bounds.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    int actualWidth = options.outWidth;
                    int actualHeight = options.outHeight;

                    // Then compute the dimensions we would ideally like to
                    // decode to.
                    int desiredWidth = calculateTargetDimension(reqWidth, reqHeight, actualWidth,
                            actualHeight);
                    int desiredHeight = calculateTargetDimension(reqHeight, reqWidth, actualHeight,
                            actualWidth);

                    // Decode to the nearest power of two scaling factor.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = calculateInSampleSize(actualWidth, actualHeight,
                            desiredWidth, desiredHeight);
                    Bitmap tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                            options);

                    // If necessary, scale down to the maximal acceptable
                    // size.
                    if (tempBitmap != null
                            && (tempBitmap.getWidth() > desiredWidth
                                    || tempBitmap.getHeight() > desiredHeight)) {
                        bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight,
                                true);
                        if (bitmap != tempBitmap) {
                            UMaBitmapUtils.recycle(tempBitmap);
                        }
                    } else {
                        bitmap = tempBitmap;
                    }
                }

                if (bitmap == null) {
                    return n_2
                            .a(new k_2(response));
                } else if (imageProcessor != null) {
                    Bitmap processed = imageProcessor.process(bitmap);
                    if (processed != bitmap) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = processed;
                    }
                }

                return n_2
                        .a(bitmap, enforceClientCaching(e_2.a(response), response));
            } catch (OutOfMemoryError e) {
                return n_2
                        .a(new k_2(e));
            }
        }
    }

    public long getCacheExpiryTime() {
        return cacheExpiryTime;
    }

    /**
     * default is 999 days. you can change this value if want.
     *
     * @param cacheExpiryTime
     */
    public void setCacheExpiryTime(long cacheExpiryTime) {
        this.cacheExpiryTime = cacheExpiryTime;
    }

    /**
     * Creates a cache entry when none was parsed, or moves the expiry of an entry
     * flagged by a() to the cache expiry time from now.
     */
    protected b_2.a_2 enforceClientCaching(b_2.a_2 entry, i_2 response) {
        long now = System.currentTimeMillis();
        if (entry == null) {
            entry = new b_2.a_2();
            entry.a = response.b;
            entry.b = response.c.get("ETag");
            entry.f = cacheExpiryTime + now;
            entry.e = entry.f;
            entry.c = now;
            entry.g = response.c;
        } else {
            if (entry.a()) {
                entry.f = cacheExpiryTime + now;
                entry.e = entry.f;
            }
        }
        return entry;
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        listener.onResponse(response);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            deliverError(new s("Force cancelled!"));
        }
    }

    @Override
    public long getTotalReadingLimit() {
        return 22500L;
    }

    public void setImageProcessor(IImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

}
