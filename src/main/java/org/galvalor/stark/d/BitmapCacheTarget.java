/*
 * Glide target that takes a decoded bitmap and passes it to an ImageLoader.ImageListener as a
 * NativeImage. The NativeImage pairs the source URL with a BitmapDrawable built from the context's
 * resources. A failed load calls the listener's onFailed instead. With a null listener, both
 * outcomes are dropped.
 */
package org.galvalor.stark.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.galvalor.stark.nativeads.NativeImage;

public final class BitmapCacheTarget extends SimpleTarget {
    private Context context;
    private ImageLoader.ImageListener listener;
    private String url;

    public BitmapCacheTarget(ImageLoader.ImageListener imageListener, String url, Context context) {
        this.listener = imageListener;
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    @Override
    public final void onResourceReady(Object obj, GlideAnimation glideAnimation) {
        // SimpleTarget is used raw, so the resource arrives as Object and is cast; a request that
        // yields anything other than a Bitmap fails here with a ClassCastException.
        Bitmap bitmap = (Bitmap) obj;
        if (this.listener != null) {
            this.listener.onSuccess(new NativeImage(this.url, new BitmapDrawable(this.context.getResources(), bitmap)));
        }
    }
}
