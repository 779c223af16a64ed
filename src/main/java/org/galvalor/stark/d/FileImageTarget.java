/*
 * Glide target that shows a loaded bitmap in an ImageView through BitmapImageViewTarget and then
 * notifies a NativeImageHelper.ImageCallback. On failure the superclass handles the view first,
 * then onFailed receives the exception and the requested URL. The callback is held strongly,
 * unlike the weakly held one in ImageLoader.loadImage.
 */
package org.galvalor.stark.d;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.galvalor.stark.nativeads.NativeImageHelper;

public final class FileImageTarget extends BitmapImageViewTarget {
    private NativeImageHelper.ImageCallback callback;
    private String url;

    public FileImageTarget(ImageView imageView, NativeImageHelper.ImageCallback imageCallback, String url) {
        super(imageView);
        this.callback = imageCallback;
        this.url = url;
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
        if (this.callback != null) {
            this.callback.onFailed(exception, this.url);
        }
    }

    @Override
    public final void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> glideAnimation) {
        // Calling the superclass first means the bitmap is already set on the view when onSuccess
        // fires.
        super.onResourceReady(obj, glideAnimation);
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
