/*
 * Builds one started Volley request queue over a size-capped disk cache and exposes it for adding,
 * tagging and cancelling requests and for looking up cache files. Both constructors set the cache
 * directory name and size limit first, because createRequestQueue calls openCache, which reads
 * that limit and may halve it. openCache(ctx, shareCacheDir) is the hook subclasses override, and
 * a null from it falls back to openCache(ctx). Each public operation except drain first checks
 * isReady, while drain cancels everything, stops the queue, can empty dispatcher queues by
 * reflection, and starts the same queue again.
 */
package org.uma.network;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.g_2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;

import org.uma.utils.UMaFileUtils;
import org.uma.volley.EnhancedNetwork;
import org.uma.volley.EnhancedRequestQueue;
import org.uma.volley.InitializeOnceDiskBasedCache;

/**
 * Manages a Volley request queue backed by a disk cache.
 */
public class DefaultRequestManager implements IRequestManager {


    /**
     * If should use standard HttpClient class.
     */
    public static final int CONNECTION_TYPE_HTTP_CLIENT = 1;
    /**
     * If should use HttpUrlConnection class.
     */
    public static final int CONNECTION_TYPE_URL_CONNECTION = 0;

    /**
     * Matches every request; drain uses it to cancel the whole queue.
     */
    private final static RequestQueue.RequestFilter acceptAllFilter = new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    };

    /**
     * Read by openCache in this class and in subclasses; openCache may halve mMaxCacheSizeInBytes
     * when it falls back to the internal cache directory, so after construction the field holds
     * the limit actually in use.
     */
    protected final String mCacheDirName;
    protected int mMaxCacheSizeInBytes;

    /**
     * The volley request queue.
     */
    private final RequestQueue requestQueue;
    /**
     * The cache writter.
     */
    private final DiskBasedCache cache;

    /**
     * Same as the five-argument form with an empty shared directory, so the cache always comes
     * from openCache(ctx).
     */
    public DefaultRequestManager(Context context,
                                 String cacheDirName,
                                 int maxCacheSizeInBytes,
                                 int connectionType) {
        super();
        mCacheDirName = TextUtils.isEmpty(cacheDirName) ? "uma.default" : cacheDirName;
        // 30 MB by default
        mMaxCacheSizeInBytes = maxCacheSizeInBytes < 0 ? 31457280 : maxCacheSizeInBytes;
        // Must follow the two assignments above, because openCache reads both fields. A negative
        // size becomes 31457280 bytes (30 MB), while zero is kept as given.
        requestQueue = createRequestQueue(context, "");
        // The cast requires openCache to return a DiskBasedCache; any other Cache type fails here
        // with ClassCastException.
        cache = (DiskBasedCache) requestQueue.getCache();
    }

    public DefaultRequestManager(Context context,
                                 String cacheDirName,
                                 int maxCacheSizeInBytes,
                                 int connectionType,
                                 String shareCacheDir) {
        super();
        mCacheDirName = TextUtils.isEmpty(cacheDirName) ? "uma.default" : cacheDirName;
        // 30 MB by default
        mMaxCacheSizeInBytes = maxCacheSizeInBytes < 0 ? 31457280 : maxCacheSizeInBytes;
        // With a non-empty shareCacheDir, createRequestQueue tries openCache(ctx, shareCacheDir)
        // first; the base version returns null, so plain instances still end up on openCache(ctx).
        requestQueue = createRequestQueue(context, shareCacheDir);
        cache = (DiskBasedCache) requestQueue.getCache();
    }

    /**
     * Bytes available to this process on the volume holding path; openCache compares this with the
     * size limit.
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * Utility to yield whether a device's external storage is removable.
     *
     * @return If the external storage is removable. If the check fails,
     * false is returned.
     */
    public static boolean isExternalStorageRemovable() {
        boolean rm = false;
        // Any exception counts as not removable, which makes openCache try external storage even
        // when it is not mounted.
        try {
            rm = Environment.isExternalStorageRemovable();
        } catch (Exception e) {
            // treated as not removable
        }
        return rm;
    }

    
    @Override
    public void addRequest(Request<?> request, Object tag) {
        // Requests passed in before the manager is ready are dropped without an error.
        if (!isReady())
            return;
        // A null tag leaves any tag already set on the request.
        if (tag != null)
            request.setTag(tag);
        requestQueue.add(request);
    }

    
    @Override
    public void cancelAll(Object tag) {
        if (!isReady())
            return;
        // A non-null tag cancels only requests whose tag equals it; null cancels every queued
        // request.
        if (tag != null)
            requestQueue.cancelAll(tag);
        else
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
    }

    /**
     * Both fields are final and set in the constructor, so this is false only if the queue
     * reported no cache.
     */
    private boolean isReady() {
        return requestQueue != null && cache != null;
    }

    
    @Override
    public void drain() {
        // Cancel first, then stop the dispatchers, so nothing runs while their queues are being
        // emptied.
        this.requestQueue.cancelAll(acceptAllFilter);
        this.requestQueue.stop();
        // Workaround for a memory leak: clear the dispatchers' internal queues via reflection.
        if (this.memoryLeakWorkaroundEnabled) {
            final RequestQueue queue = this.requestQueue;
            try {
                // Reads Volley's private mDispatchers array and each NetworkDispatcher's field a,
                // then clears those queues; any missing field or type mismatch ends this block
                // without affecting the rest of drain.
                final Field dispatcherField = RequestQueue.class.getDeclaredField("mDispatchers");
                dispatcherField.setAccessible(true);
                final NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) dispatcherField.get(queue);
                final Field innerQueueField = NetworkDispatcher.class.getDeclaredField("a");
                innerQueueField.setAccessible(true);
                for (NetworkDispatcher dispatcher : dispatchers) {
                    final BlockingQueue<Request<?>> dispatcherInnerQueue = (BlockingQueue<Request<?>>) innerQueueField.get(dispatcher);
                    dispatcherInnerQueue.clear();
                }
            } catch (Exception e) {
            }
            try {
                // Does the same for the CacheDispatcher's fields a and b; the two try blocks are
                // independent, so a failure in the first still lets this one run.
                final Field cacheDispatcherField = RequestQueue.class.getDeclaredField("mCacheDispatcher");
                cacheDispatcherField.setAccessible(true);
                final Field innerQueueField = CacheDispatcher.class.getDeclaredField("a");
                innerQueueField.setAccessible(true);
                final BlockingQueue<Request<?>> innerQueue = (BlockingQueue<Request<?>>) innerQueueField
                        .get(cacheDispatcherField.get(queue));
                innerQueue.clear();
                final Field pendingQueueField = CacheDispatcher.class.getDeclaredField("b");
                pendingQueueField.setAccessible(true);
                final BlockingQueue<Request<?>> pendingQueue = (BlockingQueue<Request<?>>) pendingQueueField
                        .get(cacheDispatcherField.get(queue));
                pendingQueue.clear();
            } catch (Exception e) {
            }
        }
        // Restarting lets the queue accept and dispatch requests again after drain returns;
        // Volley's start creates new dispatcher threads.
        this.requestQueue.start();
    }

    
    @Override
    public File getCachedImageFile(String key) {
        if (!isReady()) {
            return null;
        }
        // Returns the file this key maps to in the cache directory whether or not it has been
        // written; isCacheExists adds the existence check.
        return cache.getFileForKey(key);
    }

    
    @Override
    public boolean isCacheExists(Request<?> request) {
        // Uses the request's cache key, so the check looks at the same file Volley writes for that
        // request's response.
        return isReady() && cache.getFileForKey(request.getCacheKey()).exists();
    }

    private RequestQueue createRequestQueue(Context ctx,
                                                    String shareCacheDir) {
        RequestQueue requstQueue;
        // A null or empty shared directory skips the shared-cache hook entirely.
        if (TextUtils.isEmpty(shareCacheDir))
            requstQueue = new EnhancedRequestQueue(
                    openCache(ctx), new EnhancedNetwork(
                    new g_2()));
        else {
            Cache sharedCache = openCache(ctx, shareCacheDir);
            // Falls back to openCache(ctx) when the hook returns null; that fallback may halve the
            // size limit.
            requstQueue = new EnhancedRequestQueue(
                    sharedCache != null ? sharedCache : openCache(ctx), new EnhancedNetwork(
                    new g_2()));
        }

        // Started before it is returned, so requests added later are dispatched with no further
        // setup.
        requstQueue.start();
        return requstQueue;
    }

    
    @Override
    public RequestQueue obtainRequestQueue() {
        return !isReady() ? null : requestQueue;
    }

    /**
     * Obtain a specified path for cache files.
     *
     * @param ctx            The context object to fulfill support.
     * @param shareCacheDir  The specified cache name for sharing with others.
     * @return A cache, or null if not supported.
     */
    protected Cache openCache(Context ctx, String shareCacheDir) {
        // Always null here, so in this class createRequestQueue falls back to openCache(ctx).
        return null;
    }

    protected Cache openCache(Context ctx) {
        File cacheDir;
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir. Otherwise use internal cache dir
        String cacheDirName = mCacheDirName;
        // The external cache is used only if the storage root exists, has at least the size limit
        // free, and UMaFileUtils returns an external cache dir. Every other path uses the internal
        // cache dir and halves the limit. For example, 31457280 bytes with 20 MB free gives
        // ctx.getCacheDir()/uma.default capped at 15728640 bytes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            File sdcard = Environment.getExternalStorageDirectory();
            if (null != sdcard && sdcard.exists()) {
                // Free space is measured on the storage root, not on the app's external cache
                // directory.
                long usableSpace = getUsableSpace(new File(sdcard.getPath()));
                File externalDir = UMaFileUtils.getExternalCacheDir(ctx);
                if (usableSpace >= mMaxCacheSizeInBytes && externalDir != null) {
                    cacheDir = new File(externalDir.getPath() + File.separator + cacheDirName);
                } else {
                    mMaxCacheSizeInBytes = mMaxCacheSizeInBytes / 2;
                    cacheDir = new File(ctx.getCacheDir().getPath() + File.separator + cacheDirName);
                }
            } else {
                mMaxCacheSizeInBytes = mMaxCacheSizeInBytes / 2;
                cacheDir = new File(ctx.getCacheDir().getPath() + File.separator + cacheDirName);
            }
        } else {
            mMaxCacheSizeInBytes = mMaxCacheSizeInBytes / 2;
            cacheDir = new File(ctx.getCacheDir().getPath() + File.separator + cacheDirName);
        }
        // The halved value stays in mMaxCacheSizeInBytes, so a second call halves it again.
        return new InitializeOnceDiskBasedCache(cacheDir, mMaxCacheSizeInBytes);
    }

    public boolean isMemoryLeakWorkaroundEnabled() {
        return memoryLeakWorkaroundEnabled;
    }

    public void setMemoryLeakWorkaroundEnabled(boolean memoryLeakWorkaroundEnabled) {
        this.memoryLeakWorkaroundEnabled = memoryLeakWorkaroundEnabled;
    }


    /**
     * False by default; only drain reads it.
     */
    private boolean memoryLeakWorkaroundEnabled;

}
