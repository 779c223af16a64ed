/*
 * Holds one process-wide Context, set through init, and lazily builds one shared bitmap memory
 * cache sized from that context's screen metrics. init must therefore run before any getter, or
 * the getters dereference a null context.
 */
package org.uma;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.uma.cache.BitmapLruCache;

public class GlobalContext {

    private static volatile BitmapLruCache processBitmapLruCache;

    private static Context context;

    /**
     * Rejects an Activity so the static field never holds one; any other Context, null included,
     * is stored as given.
     */
    public static void init(Context context) {
        // 不能是 Activity
        if (context instanceof Activity) {
            throw new IllegalArgumentException("context can not be a Activity");
        }
        GlobalContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context.getApplicationContext();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    /***
     * 根据屏幕尺寸确定缓存的大小（两屏的位图）
     */
    public static BitmapLruCache getProcessBitmapLruCache() {
        // Double-checked locking on the volatile field builds the cache at most once. The budget
        // is in bytes: a 1080x1920 screen gives 1080*1920*4*2 = 16,588,800.
        if (processBitmapLruCache == null) {
            synchronized (GlobalContext.class) {
                if (processBitmapLruCache == null) {
                    DisplayMetrics dm = GlobalContext.getResources().getDisplayMetrics();
                    /** 每像素4字节(默认ARGB8888格式) */
                    int size = (int) (dm.heightPixels * dm.widthPixels * 4 * 2.0F);
                    processBitmapLruCache = new BitmapLruCache(size);
                }
            }
        }
        return processBitmapLruCache;
    }
}
