package com.selritec.cache.core;

import java.util.concurrent.Executor;

/**
 * The cache scanner runs its scans on the executor the main process hands it.
 */
public final class CacheScanner {
    public static Executor executor;

    public static void setExecutor(Executor scanExecutor) {
        executor = scanExecutor;
    }
}
