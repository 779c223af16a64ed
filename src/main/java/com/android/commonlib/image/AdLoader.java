package com.android.commonlib.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.image.options.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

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

    /**
     * A view that is not an image view (a media view) gets the image, or the placeholder, as its
     * background.
     */
    public void displayImage(final View view, String url, final int placeholderRes) {
        if (view instanceof ImageView) {
            displayImage((ImageView) view, url, placeholderRes);
            return;
        }
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes != 0) {
                view.setBackgroundResource(placeholderRes);
            }
            return;
        }
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new ViewTarget<View, GlideDrawable>(view) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholderRes != 0) {
                            view.setBackgroundResource(placeholderRes);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (placeholderRes != 0) {
                            view.setBackgroundResource(placeholderRes);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        view.setBackground(resource);
                    }
                });
    }

    public void loadImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    /** Drops the images held in memory. */
    public void destroy() {
        Glide.get(context).clearMemory();
    }

    /** Closed promotion dialogs, counted by EventTask(2). */
    int closedPromotions;

    /** Records a promotion event off the main thread: 2 = a promotion dialog was closed. */
    public final class EventTask extends AsyncTask<Integer, Void, Void> {

        public EventTask(byte unused) {
        }

        @Override
        protected Void doInBackground(Integer... events) {
            for (Integer event : events) {
                if (event != null && event == 2) {
                    synchronized (AdLoader.this) {
                        closedPromotions++;
                    }
                }
            }
            return null;
        }
    }
}
