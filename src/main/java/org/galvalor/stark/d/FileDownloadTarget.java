/*
 * Glide target that reports only whether a load finished and discards the loaded resource. On
 * success the ImageListener gets a NativeImage holding the URL and a null drawable. On failure
 * onFailed is called. A null listener turns both callbacks into no-ops.
 */
package org.galvalor.stark.d;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.galvalor.stark.nativeads.NativeImage;

public final class FileDownloadTarget extends SimpleTarget {
    private ImageLoader.ImageListener listener;
    private String url;

    public FileDownloadTarget(ImageLoader.ImageListener imageListener, String url) {
        this.listener = imageListener;
        this.url = url;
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
        if (this.listener != null) {
            // Listeners of this target must not expect a drawable: the NativeImage's drawable is
            // always null here.
            this.listener.onSuccess(new NativeImage(this.url, null));
        }
    }
}
