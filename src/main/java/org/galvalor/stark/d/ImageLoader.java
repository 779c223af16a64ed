/*
 * Holds four public numeric fields, filled in different subsets by three constructors. Also has a
 * static helper that loads a URL into an ImageView with Glide and reports the outcome to a weakly
 * held callback. It declares the ImageListener interface used by the SimpleTarget subclasses in
 * this package. Within this code, loadImage reads none of the fields, so the two halves do not
 * interact.
 */
package org.galvalor.stark.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.lang.ref.WeakReference;

import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;

public final class ImageLoader {
    public int count;
    public long duration;

    public int size;

    public long timestamp;

    /**
     * Leaves size and duration at their default of zero.
     */
    public ImageLoader(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    /**
     * Leaves timestamp and count at their default of zero.
     */
    public ImageLoader(int size, long duration) {
        this.size = size;
        this.duration = duration;
    }

    public ImageLoader(long timestamp, int count, int size, long duration) {
        this.timestamp = timestamp;
        this.count = count;
        this.size = size;
        this.duration = duration;
    }

    /**
     * When imageView is null nothing is loaded and the callback is never called. The application
     * context ties the request to the application's lifecycle rather than to the caller's.
     */
    public static void loadImage(Context context, final String url, ImageView imageView, Drawable drawable, final NativeImageHelper.ImageCallback imageCallback) {
        if (imageView != null) {
            // Held weakly so a pending load does not keep the caller alive
            final WeakReference<NativeImageHelper.ImageCallback> weakReference = new WeakReference<NativeImageHelper.ImageCallback>(imageCallback);
            // The request decodes to a bitmap, shows drawable until the load ends, skips the
            // fade-in and center-crops to the view. On disk it caches only the transformed result,
            // not the source.
            Glide.with(context.getApplicationContext()).load(url).asBitmap().placeholder(drawable).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(new BitmapImageViewTarget(imageView) {

                @Override
                public final void onLoadFailed(Exception exception, Drawable drawable) {
                    super.onLoadFailed(exception, drawable);
                    // If the callback has already been garbage-collected, the outcome is dropped
                    // without notice.
                    if (weakReference.get() != null) {
                        weakReference.get().onFailed(exception, url);
                    }
                }

                @Override
                public final void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(obj, glideAnimation);
                    if (weakReference.get() != null) {
                        weakReference.get().onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Implemented by users of BitmapCacheTarget and FileDownloadTarget; the NativeImage passed to
     * onSuccess has a null drawable when it comes from FileDownloadTarget.
     */
    public interface ImageListener {

        public void onFailed();

        public void onSuccess(NativeImage nativeImage);
    }
}
