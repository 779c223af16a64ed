/*
 * Loads remote images through an EnhancedImageLoader backed by a byte-sized memory cache. Results
 * go either to a remote image view or to a load listener. Every load draws a new id from a shared
 * counter; when a view is involved, the id is stored in a view tag and each callback compares it
 * with that tag, so a reused view ignores results meant for an earlier load. The constructors
 * chain down to the last one, which only stores the cache and loader. Every request comes back
 * wrapped in ContainerImageRequest so callers can cancel it or read its URL and lifetime.
 */
package org.uma.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.l_2;
import com.android.volley.p_2;

import java.util.concurrent.atomic.AtomicInteger;

import org.uma.R;
import org.uma.UMaConstants;
import org.uma.graphics.view.api.IRemoteImageView;
import org.uma.network.ILoadDataListener;
import org.uma.network.IRequestManager;
import org.uma.volley.EnhancedImageCache;
import org.uma.volley.EnhancedImageLoader;
import org.uma.volley.IImageProcessor;

/**
 * 默认的图片缓存管理器
 */
public class DefaultImageCacheManager implements IImageCacheManager {

    /**
     * Shared by all instances and threads; incrementAndGet gives each load a distinct id, starting
     * at 1.
     */
    private static final AtomicInteger taskIdCounter = new AtomicInteger();

    private final EnhancedImageCache cache;
    private final EnhancedImageLoader imageLoader;

    /**
     * The budget is memory class in megabytes times the factor, in bytes: a 64 MB class with
     * factor 0.25 gives 1024*1024*64*0.25 = 16,777,216. The cast truncates after the float
     * multiplication.
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager, float memoryCacheLimitFactor) {
        this(context, requestManager, new BitmapLruCache((int)
                (1024 * 1024 *
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()
                        * memoryCacheLimitFactor)));
    }

    public DefaultImageCacheManager(Context context, IRequestManager requestManager, int maxMemoryCacheSize) {
        this(context, requestManager, new BitmapLruCache(maxMemoryCacheSize));
    }

    /**
     * Builds the loader on the request manager's queue with this same cache, so the loader and
     * getCache see one store.
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager, EnhancedImageCache cacheManager) {
        this(context, cacheManager, new EnhancedImageLoader(requestManager.obtainRequestQueue(), cacheManager));
    }

    /**
     * Every other constructor ends here.
     */
    public DefaultImageCacheManager(Context context, EnhancedImageCache cacheManager, EnhancedImageLoader imageLoader) {
        this.cache = cacheManager;
        this.imageLoader = imageLoader;
    }

    @Override
    public Bitmap getCached(String url, int maxWidth, int maxHeight) {
        return imageLoader.getCached(url, maxWidth, maxHeight);
    }

    @Override
    public EnhancedImageCache getCache() {
        return cache;
    }

    @Override
    public <TRemoteImageView extends View & IRemoteImageView> IImageCacheManager.IImageRequest loadImage(final String requestUrl, final TRemoteImageView remoteImageView,
                                                          final int placeholderDrawableId,
                                                          Object tag, p_2 queue, l_2.a_2 queueListener, Bitmap.Config config) {
        // Same as the sized overload with both limits 0, the limits isMemoryCached also passes.
        return loadImage(requestUrl, remoteImageView, placeholderDrawableId, 0, 0, tag, queue, queueListener, config);
    }

    @Override
    public <TRemoteImageView extends View & IRemoteImageView> IImageCacheManager.IImageRequest loadImage(final String requestUrl, final TRemoteImageView remoteImageView,
                                                          final int placeholderDrawableId, int maxWidth, int maxHeight, Object tag, p_2 queue, l_2.a_2 queueListener, Bitmap.Config config) {

        Resources res = remoteImageView.getResources();
        final EnhancedImageLoader imageLoader = this.imageLoader;
        // The loading placeholder and the error placeholder both come from the same resource id.
        final Drawable placeholder = res.getDrawable(placeholderDrawableId);
        final Drawable errorPlaceholder = res.getDrawable(placeholderDrawableId);
        // The tag is written before imageLoader.get runs, so any callback compares against this
        // id. A later load on the same view overwrites the tag and silences this one.
        final Integer taskId = taskIdCounter.incrementAndGet();
        remoteImageView.setTag(R.id.uma_task_id_for_loading_image, taskId);

        // taskId 用于在 View 被重用时忽略过期的结果
        EnhancedImageLoader.ImageContainer container = imageLoader.get(requestUrl,
                new EnhancedImageLoader.ImageListener() {
                    @Override
                    public void onResponse(final EnhancedImageLoader.ImageContainer response, final boolean fromCache) {
                        // Drops the result when the view's tag now holds another load's id.
                        if (!isTaskCurrent()) {
                            // No longer requested
                            return;
                        }

                        final Bitmap bitmap = response.getBitmap();
                        // With a bitmap, the view gets one of two mode values, chosen by whether
                        // the response came from the cache with a placeholder available. Without a
                        // bitmap only the placeholder is shown, and the view is left alone if
                        // there is none.
                        if (bitmap != null) {
                            if (fromCache && placeholder != null) {
                                ((IRemoteImageView) remoteImageView).updateRemoteImage(response, requestUrl, bitmap, placeholder, 9);
                            } else {
                                ((IRemoteImageView) remoteImageView).updateRemoteImage(response, requestUrl, bitmap, placeholder, 1);
                            }

                        } else {
                            if (placeholder != null) {
                                ((IRemoteImageView) remoteImageView).updateRemoteImage(response, requestUrl, bitmap, placeholder, 4);
                            }
                        }
                    }

                    private boolean isTaskCurrent() {
                        // A missing tag yields null, and taskId.equals(null) is false, so a view
                        // whose tag was cleared also drops the result.
                        Integer tmp = (Integer) remoteImageView.getTag(R.id.uma_task_id_for_loading_image);
                        return taskId.equals(tmp);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors reach the view only for the current task, with no response or
                        // bitmap.
                        if (errorPlaceholder != null && isTaskCurrent()) {
                            ((IRemoteImageView) remoteImageView).updateRemoteImage(null, requestUrl, null, errorPlaceholder, 2);

                        }
                    }
                }, null, maxWidth, maxHeight, tag, queue, queueListener, config);

        // ContainerImageRequest only forwards to this container.
        return new ContainerImageRequest(container);
    }


    @Override
    public IImageRequest loadImage(String url, View remoteImageView, final ILoadDataListener<Bitmap> loadDateListener, Object tag, p_2 queue, l_2.a_2 queueListener, Bitmap.Config config) {
        // The view serves only for task tagging; the listener receives the bitmap, and both size
        // limits are 0.
        return new ContainerImageRequest(imageLoader.get(url, createImageListener(remoteImageView, loadDateListener), null,
                0, 0, tag, queue, queueListener, config));
    }

    @Override
    public IImageRequest loadImage(String url, ILoadDataListener<Bitmap> loadDateListener, int maxWidth, int maxHeight, Object tag) {
        return loadImage(url, loadDateListener, null, maxWidth, maxHeight, tag);
    }

    @Override
    public IImageRequest loadImage(String url, final ILoadDataListener<Bitmap> loadDateListener, IImageProcessor imageProcessor, int maxWidth, int maxHeight, Object tag) {
        // With no view every response counts as current; queue and queue listener are null and the
        // config is fixed at ARGB_8888.
        return new ContainerImageRequest(imageLoader.get(url, createImageListener(null, loadDateListener), imageProcessor,
                maxWidth, maxHeight, tag, null, null, Bitmap.Config.ARGB_8888));
    }

    private EnhancedImageLoader.ImageListener createImageListener(final View holder, final ILoadDataListener<Bitmap> loadDateListener) {
        // Callers evaluate this as an argument to imageLoader.get, so the id is assigned and
        // onStart fires before the loader is asked for the image.
        final Integer taskId = taskIdCounter.incrementAndGet();
        if (holder != null) {
            holder.setTag(R.id.uma_task_id_for_loading_image, taskId);
        }
        if (loadDateListener != null) {
            loadDateListener.onStart();
        }
        return new EnhancedImageLoader.ImageListener() {
            @Override
            public void onResponse(final EnhancedImageLoader.ImageContainer response, final boolean fromCache) {
                if (loadDateListener != null) {
                    boolean isCurrent = false;
                    if (holder == null) {
                        isCurrent = true;
                    } else {
                        final Integer tmp = (Integer) holder.getTag(R.id.uma_task_id_for_loading_image);
                        // Unlike the view-based overload, a missing tag counts as current here, so
                        // results still arrive if the tag was cleared.
                        isCurrent = tmp == null || taskId.equals(tmp);
                    }
                    if (isCurrent) {
                        // Cached bitmap gives MEMORY_CACHE_HIT (1), fresh bitmap NO_ERROR (0), no
                        // bitmap from the cache MEMORY_CACHE_MISS (3), otherwise FAIL (2).
                        // onPostResponse then gets the same code with the queue time and lifetime.
                        int imageFrom = 0;
                        if(response.getBitmap() != null) {
                            imageFrom = fromCache ? UMaConstants.Cache.MEMORY_CACHE_HIT : UMaConstants.ErrorCode.NO_ERROR;
                            loadDateListener.onResponse(imageFrom, null, response.getBitmap());
                        } else {
                            imageFrom = fromCache ? UMaConstants.Cache.MEMORY_CACHE_MISS : UMaConstants.ErrorCode.FAIL;
                            loadDateListener.onResponse(imageFrom, null, null);
                        }
                        loadDateListener.onPostResponse(imageFrom, new Pair<>(response.getQueueProcessTime(), response
                                .getRequestLifetime()));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors skip the task check and onPostResponse, reporting FAIL with no bitmap.
                if (loadDateListener != null) {
                    loadDateListener.onResponse(UMaConstants.ErrorCode.FAIL, null, null);
                }
            }
        };
    }

    @Override
    public void drain() {
        // The loader is drained and its entries evicted before the cache itself is drained.
        imageLoader.drain();
        imageLoader.evictAll();
        cache.drain();
    }

    @Override
    public boolean isMemoryCached(String requestUrl) {
        // Uses limits 0 and 0, the same as the overloads that take no size.
        return imageLoader.isCached(requestUrl, 0, 0);
    }

    /**
     * Exposes an ImageContainer as IImageRequest.
     */
    static final class ContainerImageRequest implements IImageRequest {
        private final EnhancedImageLoader.ImageContainer container;

        ContainerImageRequest(EnhancedImageLoader.ImageContainer container) {
            this.container = container;
        }

        @Override
        public final void cancel() {
            container.cancelRequest();
        }

        @Override
        public final String getRequestUrl() {
            return container.getRequestUrl();
        }

        @Override
        public final long getRequestLifeTime() {
            // Reports -1 when the container has no parent request.
            return container.getParentRequest() != null ? container.getParentRequest().getRequestLifeTime() : -1L;
        }
    }

}
