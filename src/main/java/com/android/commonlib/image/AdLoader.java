package com.android.commonlib.image;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.image.options.ImageOptions;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Loads the images of ads and promotions (banners, icons) into their views with Glide.
 */
public final class AdLoader {
    private static AdLoader instance;
    private final Context context;
    /** Images loaded since the last destroy; EventTask(2) counts a closed promotion. */
    int loadedImages;
    int closedPromotions;

    private AdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }
        return instance;
    }

    public void loadImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    public void displayImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    /**
     * Shows the image at url in an image view, or as the background of another view (a media
     * view); the placeholder (0: none) while it loads or when url is empty.
     */
    public void displayImage(final View view, String url, int placeholder) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholder == 0) {
                return;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeholder);
            } else {
                view.setBackgroundResource(placeholder);
            }
            return;
        }
        loadedImages++;
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (view instanceof ImageView) {
            request.into((ImageView) view);
        } else {
            request.into(new ViewTarget<View, GlideDrawable>(view) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    view.setBackground(resource);
                }
            });
        }
    }

    public void displayImage(View view, String url, ImageOptions options) {
        displayImage(view, url, options == null ? 0 : options.placeholder);
    }

    /** Drops what the loader keeps for the screen that is going away. */
    public void destroy() {
        loadedImages = 0;
        Glide.get(context).clearMemory();
    }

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
