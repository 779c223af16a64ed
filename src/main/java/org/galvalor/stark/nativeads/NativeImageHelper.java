/*
 * Static helpers that fetch ad images with Glide, either warming caches for a batch of URLs or
 * loading one URL into an ImageView. The batch methods, preCacheImages (through cacheImages) and
 * preDownloadImages, start one Glide request per URL. The per-URL listeners share a countdown
 * counter, a failure flag and a result list, so the caller's ImageGlideListener is told of success
 * once, after every URL loaded, or of the first failure. The ImageView methods null-check the view
 * and URL, fall back to a placeholder drawable, and pass through chains of overloads down to
 * ImageLoader.loadImage or a Glide request into a FileImageTarget. preCacheImages moves work from
 * a non-main looper thread onto the main looper through a shared static Handler.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.d.ImageLoader;
import org.galvalor.stark.d.BitmapCacheTarget;
import org.galvalor.stark.d.FileDownloadTarget;
import org.galvalor.stark.d.FileImageTarget;
import org.galvalor.stark.d.ImageLoader.ImageListener;
import org.galvalor.stark.netconfig.Preconditions;

public class NativeImageHelper {
    /**
     * Bound to the main looper when the class loads, and shared by every preCacheImages call that
     * has to switch threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed through to ImageLoader.loadImage or FileImageTarget; this class never invokes it
     * itself.
     */
    public interface ImageCallback {
        void onSuccess();
        void onFailed(Exception e, String url);
    }

    /**
     * Batch result sink for preCacheImages and preDownloadImages: onImagesCached receives every
     * NativeImage once all URLs succeed, and onImagesFailedToCache is reported for an empty URL or
     * for the first failed request.
     */
    public interface ImageGlideListener {
        void onImagesCached(ArrayList<NativeImage> nativeImgRecords);
        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public static void preCacheImages(final Context context, final List<String> imageUrls, final NativeImageHelper.ImageGlideListener imageListener) {
        if (Looper.myLooper() != null) {
            // On a looper thread other than the main one, the work is handed to the main looper
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheImages(context, imageUrls, imageListener);
                    }
                });
                return;
            }

            // Already on the main thread, so the requests start at once on this thread.
            cacheImages(context, imageUrls, imageListener);
            return;
        }

        // A thread with no looper also starts the requests in place rather than posting them.
        cacheImages(context, imageUrls, imageListener);
    }

    private static void cacheImages(final Context context, final List<String> imageUrls, final NativeImageHelper.ImageGlideListener imageListener) {
        // Counts down from the number of URLs, and zero in onSuccess means every request has
        // finished. For example, with three URLs the counter starts at 3 and the third success
        // sees 0, delivering the list if nothing failed. An empty list leaves it at 0 with no
        // listener created, so no callback is ever made.
        final AtomicInteger completeImageCount = new AtomicInteger(imageUrls.size());
        // Set by the first failure, which blocks the success callback and makes later failures
        // silent.
        final AtomicBoolean hasFailedToCache = new AtomicBoolean(false);
        final ArrayList<NativeImage> bitmaps = new ArrayList();
        for (final String url : imageUrls) {
            // An empty or null URL ends the batch: failure is reported at once and later URLs are
            // never requested. Requests already started for earlier URLs keep running, and their
            // callbacks find the flag set.
            if (TextUtils.isEmpty(url)) {
                hasFailedToCache.set(true);
                imageListener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                return;
            }
            ImageListener imageCacheListener = new ImageListener() {
                @Override
                public void onSuccess(NativeImage nativeImgRecord) {
                    bitmaps.add(nativeImgRecord);
                    // The result is added before the decrement, so the list is already complete
                    // when the counter reaches zero.
                    if (completeImageCount.decrementAndGet() == 0 && !hasFailedToCache.get()) {
                        imageListener.onImagesCached(bitmaps);
                    }
                }
                @Override
                public void onFailed() {
                    // getAndSet makes the first-failure check atomic: of two concurrent failures,
                    // only one sees false and reports.
                    boolean alreadyFailedToDownloadImages = hasFailedToCache.getAndSet(true);
                    // Keeps the count in step with finished requests; success cannot fire anyway
                    // once the flag is set.
                    completeImageCount.decrementAndGet();
                    if (!alreadyFailedToDownloadImages) {
                        imageListener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    }
                }
            };

            BitmapCacheTarget bitmapTarget = new BitmapCacheTarget(imageCacheListener, url, context);
            // Bitmap request through the application context, center-cropped, with RESULT disk
            // caching so the transformed bitmap is what gets stored; the target is built with the
            // listener and the URL.
            Glide.with(context.getApplicationContext()).load(url).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(bitmapTarget);


        }
    }

    /**
     * A null view does nothing, and a null url clears the view's drawable without calling
     * imageCallback.
     */
    public static void loadImageViewWithCallback(final String url, final ImageView imageView, final ImageCallback imageCallback) {

        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.NullCheck.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(null);
            return;
        }

        Context appContext = imageView.getContext().getApplicationContext();
        ImageLoader.loadImage(appContext, url, imageView, null, imageCallback);

    }

    /**
     * Passes drawable to ImageLoader as the placeholder, yet a null url still clears the view
     * rather than showing drawable.
     */
    public static void loadImageViewWithCallback(final String url, final ImageView imageView, final Drawable drawable, final ImageCallback imageCallback) {

        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.NullCheck.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(null);
            return;
        }

        Context appContext = imageView.getContext().getApplicationContext();
        ImageLoader.loadImage(appContext, url, imageView, drawable, imageCallback);

    }

    public static void loadImageView(final String url, final ImageView imageView) {
        loadImageView(url, imageView, null);
    }

    /**
     * Unlike the callback variants, a null url shows placeholderDrawable instead of clearing the
     * view.
     */
    public static void loadImageView(final String url, final ImageView imageView, final Drawable placeholderDrawable) {
        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.NullCheck.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(placeholderDrawable);
            return;
        }

        Context appContext = imageView.getContext().getApplicationContext();
        ImageLoader.loadImage(appContext, url, imageView, placeholderDrawable, null);

    }

    public static void loadImageView(final NativeImage nativeImgRecord, final ImageView imageView) {
        loadImageView(nativeImgRecord, imageView, null);
    }

    /**
     * A drawable already held by the record is shown directly with no request; otherwise the
     * record's URL goes through the string overload. A null record or a null URL shows the
     * placeholder.
     */
    public static void loadImageView(final NativeImage nativeImgRecord, final ImageView imageView, final Drawable placeholderDrawable) {
        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        if (!Preconditions.NullCheck.checkNotNull(nativeImgRecord, "Cannot load image with null")) {
            imageView.setImageDrawable(placeholderDrawable);
            return;
        }

        Drawable drawable = nativeImgRecord.getDrawable();
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            return;
        }

        final String url = nativeImgRecord.getUrl();
        if (!Preconditions.NullCheck.checkNotNull(nativeImgRecord.getUrl(), "Cannot load image with null url")) {
            imageView.setImageDrawable(placeholderDrawable);
            return;
        }
        loadImageView(url, imageView, placeholderDrawable);
    }

    /**
     * Uses the same countdown and first-failure scheme as cacheImages, but runs on the calling
     * thread without any looper check. It uses downloadOnly, so Glide fetches the original data
     * into its cache instead of decoding a bitmap.
     */
    public static void preDownloadImages(final Context applicationContext, List<String> imageUrls, final ImageGlideListener imageGlideListener) {
        final AtomicInteger completeImageCount = new AtomicInteger(imageUrls.size());
        final AtomicBoolean hasFailedToCache = new AtomicBoolean(false);
        final ArrayList<NativeImage> bitmaps = new ArrayList<>();
        for (final String url : imageUrls) {
            if (TextUtils.isEmpty(url)) {
                hasFailedToCache.set(true);
                imageGlideListener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                return;
            }
            ImageListener imageCacheListener = new ImageListener() {
                @Override
                public void onSuccess(NativeImage nativeImgRecord) {
                    bitmaps.add(nativeImgRecord);
                    if (completeImageCount.decrementAndGet() == 0 && !hasFailedToCache.get()) {
                        imageGlideListener.onImagesCached(bitmaps);
                    }
                }
                @Override
                public void onFailed() {
                    boolean alreadyFailedToDownloadImages = hasFailedToCache.getAndSet(true);
                    completeImageCount.decrementAndGet();
                    if (!alreadyFailedToDownloadImages) {
                        imageGlideListener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    }
                }
            };

            FileDownloadTarget fileDownloadTarget = new FileDownloadTarget(imageCacheListener, url);
            Glide.with(applicationContext.getApplicationContext()).load(url).downloadOnly(fileDownloadTarget);

        }
    }

    /**
     * In this overload chain, each step fills one more argument with null and checks the view and
     * url again, ending in the five-argument form.
     */
    public static void loadImagesFileView(final String url, final ImageView imageView) {
        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        loadImagesFileView(url, imageView, null);
    }

    public static void loadImagesFileView(final String url, final ImageView imageView, final Drawable drawable) {
        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.NullCheck.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(drawable);
            return;
        }
        loadImagesFileView(url, imageView, drawable, null);
    }

    public static void loadImagesFileView(final String url, final ImageView imageView, final Drawable placeDrawable, final Drawable errorDrawable) {
        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.NullCheck.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(placeDrawable);
            return;
        }
        loadImagesFileView(url, imageView, placeDrawable, errorDrawable, null);
    }

    /**
     * Loads url as a bitmap into a FileImageTarget wrapping imageView, with Glide showing the
     * placeholder and error drawables. SOURCE disk caching stores the original downloaded data
     * rather than the transformed result.
     */
    public static void loadImagesFileView(final String url, final ImageView imageView, final Drawable placeholderDrawable, final Drawable errorDrawable, final ImageCallback imageCallback) {
        if (!Preconditions.NullCheck.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.NullCheck.checkNotNull(url, "Cannot load image with null url")) {
            imageView.setImageDrawable(placeholderDrawable);
            return;
        }

        Context appContext = imageView.getContext().getApplicationContext();

        if (imageView != null) {
            final FileImageTarget ctarget = new FileImageTarget(imageView, imageCallback, url);
            Glide.with(appContext.getApplicationContext()).load(url).asBitmap().placeholder(placeholderDrawable).error(errorDrawable).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ctarget);
        }
    }

    /**
     * Loads a drawable resource id straight into the view, skipping Glide's memory cache.
     */
    public static void loadImagesResourceView(Context appContext, Integer resId, ImageView imageView) {
        Glide.with(appContext).load(resId).skipMemoryCache(true).dontAnimate().into(imageView);
    }
}
