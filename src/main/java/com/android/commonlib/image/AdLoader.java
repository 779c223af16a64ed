package com.android.commonlib.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.commonlib.image.options.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads the images of ads, banners and icons from their URLs into image views (through Glide),
 * with an optional placeholder shown until the image arrives and kept when it fails.
 */
public final class AdLoader {
    private static AdLoader instance;

    private final Context context;

    private AdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }
        return instance;
    }

    public void displayImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    public void displayImage(ImageView view, String url, ImageOptions options) {
        displayImage(view, url, options == null ? 0 : options.placeholderRes);
    }

    /**
     * An empty URL shows only the placeholder (when there is one).
     */
    public void displayImage(ImageView view, String url, int placeholderRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            return;
        }
        if (placeholderRes != 0) {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholderRes).error(placeholderRes).into(view);
        } else {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
        }
    }

    public void loadImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    /** Drops the images held in memory. */
    public void destroy() {
        Glide.get(context).clearMemory();
    }
}
