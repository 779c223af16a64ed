/*
 * Loads drawables by resource id into a view's image or background on a thread pool, with the
 * shared ImageCache in front. loadImage tries the cache first; on a hit it shows a copy at once,
 * otherwise it puts a placeholder AsyncDrawable on the view that weakly points to a new
 * BitmapWorkerTask and starts that task. The placeholder is how a view records which task owns it:
 * cancelPotentialWork and getAttachedView read it back, so a reused view cancels stale loads and a
 * finished task writes only into a view still holding its own placeholder.
 */
package org.solrirel.litebrowser.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageWorker {

    //应用资源
    private Resources resources;
    //内存缓存
    private ImageCache cache;
    //定义一个全局静态变量
    private static ImageWorker instance = null;
    //上下文
    private Context context;

    public static ImageWorker getInstance(Context context) {
        synchronized(ImageWorker.class) {
            if (instance == null) {
                // Stores the application context rather than the caller's, so this long-lived
                // instance holds no activity; the first caller's context is the one kept.
                instance = new ImageWorker(context.getApplicationContext());
            }
            return instance;
        }
    }

    private ImageWorker(Context context) {
        this.context = context;
        //获取应用资源
        resources = context.getResources();
        //获取高速缓存对象
        cache = ImageCache.getInstance();
    }

    /**
     * 删除内存中的缓存
     */
    public void clear() {
        if(cache != null){
            cache.clearMemoryCache();
        }
    }

   
    /**
     * 加载图片
     * @param data 资源id
     * @param view
     * @param isBkgImg 是否设置为背景
     */
    public void loadImage(Object data, View view, boolean isBkgImg) {
        if (data == null) {
            return;
        }
        // data must be an Integer resource id, or the cast throws; the cache key is its decimal
        // string, so id 42 becomes "42", the same key the task stores under.
        int resId = (Integer) data;
        Drawable value = null;

        if (cache != null) {
            value = cache.getBitmapFromMemCache(String.valueOf(resId));
        }

        if (value != null) {
            // Bitmap found in memory cache; each view gets its own instance sharing the bitmap
            Drawable.ConstantState state = value.getConstantState();
            // Without constant state the cached instance itself is shown.
            if (state != null) {
                value = state.newDrawable(resources);
            }
            // When isBkgImg is false the view must be an ImageView, or the cast throws.
            if(!isBkgImg){
                ((ImageView) view).setImageDrawable(value);
            }else{
                // setBackground exists from API 16; older releases use setBackgroundDrawable.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    view.setBackground(value);
                }else{
                    view.setBackgroundDrawable(value);
                }
            }
        } else if (ImageWorker.cancelPotentialWork(data, view, isBkgImg)) {
            // Reached only on a cache miss when the view does not already have a task loading the
            // same id into the same slot.
            final BitmapWorkerTask task = new BitmapWorkerTask(context, view, isBkgImg);
            // The placeholder goes on the view before the task starts, because the task checks it
            // to learn whether it still owns the view.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, task);
            if(!isBkgImg){
                ((ImageView) view).setImageDrawable(asyncDrawable);
            }else{
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    view.setBackground(asyncDrawable);
                }else{
                    view.setBackgroundDrawable(asyncDrawable);
                }
            }
            
            // The task reads only params[0]; its target slot was fixed in its constructor.
            task.executeOnExecutor(ThreadPoolExecutorMgr.THREAD_POOL_EXECUTOR, data, isBkgImg);
            
        }
    }

    /**
     * Cancels, with interrupt, the task that the placeholder in the given slot points to; does
     * nothing if that slot holds an ordinary drawable.
     */
    public static void cancelWork(View view,boolean isBkgImg) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(view, isBkgImg);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true when a new load should start: no task is on the view, or the task there loads
     * another id or targets the other slot and is cancelled first. Returns false when the same id
     * and slot is already loading. A reused row switching from id 5 to id 7 cancels the id 5 task
     * and returns true.
     */
    public static boolean cancelPotentialWork(Object data, View view, boolean isBkgImg) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(view, isBkgImg);
        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // A task's data is set only once doInBackground runs, so a task still queued has null
            // data and is always cancelled and replaced.
            if((bitmapData == null || !bitmapData.equals(data)) || (bitmapWorkerTask.useBackground != isBkgImg)) {  
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }

        return true;
    }


    public void clearCache() {
        if(cache != null){
            cache.clearMemoryCache();
        }
    }
    
    
    /**
     * Inner class so the task can reach the worker's cache.
     */
    private final class BitmapWorkerTask extends AsyncTask<Object, Integer, Drawable> {
        
        private Context context;
        private Object data;
        /**
         * Held weakly so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<View> imageViewReference;
        boolean useBackground = false;

        public BitmapWorkerTask(Context context, View view, boolean isBkgImg) {
            this.context = context;
            imageViewReference = new WeakReference<View>(view);
            this.useBackground = isBkgImg;
        }

        @Override
        protected Drawable doInBackground(Object... params) {

            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable value) {
            if (isCancelled()) {
                value = null;
            }
            // Null when the view is gone or now carries another task's placeholder, so a late
            // result never overwrites a newer image.
            View view = getAttachedView(useBackground);

            if (value != null && view != null) {
                if(useBackground){
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                        view.setBackground(value);
                    }else{
                        view.setBackgroundDrawable(value);
                    }
                }else{
                    ((ImageView) view).setImageDrawable(value);
                }
            }
            
        }


        private Drawable loadDrawable(Object... params) {
            // Recorded here so cancelPotentialWork can compare this task's id against a new
            // request.
            data = params[0];
            int resId = (Integer) data;
            String cacheKey = String.valueOf(resId);
            Drawable drawable = null;
            try {
                View view = getAttachedView(useBackground);
                // Skips the load, returning null, once cancelled or when the view no longer
                // belongs to this task.
                if(cache != null && !isCancelled() && view != null){
                    // Checked again because another task may have cached this id after loadImage
                    // missed.
                    drawable = cache.getBitmapFromMemCache(cacheKey);

                    if (drawable == null) {
                        // Any failure in this load, such as a bad id, is caught below and leaves
                        // the result null.
                        drawable = context.getResources().getDrawable(resId);
                        if(drawable != null && cache != null){
                            cache.addBitmapToMemoryCache(cacheKey, drawable);
                        }
                    }
                }
            }catch (Throwable e) {

            }
            return drawable;
        }

        /**
         * Returns the view only while its chosen slot still holds a placeholder pointing to this
         * same task.
         */
        private View getAttachedView(boolean isBkgImg) {
            final View attachedview = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(attachedview ,isBkgImg);
            if (this == bitmapWorkerTask) {
                return attachedview;
            }
            return null;
        }
    }

    /**
     * Reads the image or background slot; an AsyncDrawable yields its task, which may be null once
     * collected, while any other drawable or a null view yields null.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(View view,boolean isBkgImg) {
        if (view != null) {
            Drawable drawable = null;
            if(!isBkgImg){
                drawable = ((ImageView) view).getDrawable();
            }else{
                drawable = view.getBackground();
            }

            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.workerReference.get();
            }
        }
        return null;
    }

    private static final class AsyncDrawable extends BitmapDrawable {

        final WeakReference<BitmapWorkerTask> workerReference;

        public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            // With no bitmap the placeholder draws nothing; it only carries the task reference.
            super(res, (Bitmap) null);
            workerReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

    }

}
