package org.solrirel.litebrowser.image;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor image loads run on.
 */
public class ThreadPoolExecutorMgr {
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
