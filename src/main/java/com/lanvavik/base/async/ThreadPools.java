package com.lanvavik.base.async;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared background executors: one for the SDKs' own work (Facebook's executor) and one
 * for the cache scanner.
 */
public final class ThreadPools {

    public static final Executor sdkExecutor = newPool(2);
    public static final Executor cacheExecutor = newPool(1);

    private static ExecutorService newPool(int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end, so an unused pool holds no thread.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
