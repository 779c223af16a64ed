package com.selritec.engine.api;

import com.selritec.cache.support.CacheSupport;

/**
 * The junk-cleaning engine's entry: the host installs its support before anything scans.
 */
public final class RubbishEngine {
    public static CacheSupport support;

    public static void setSupport(CacheSupport cacheSupport) {
        support = cacheSupport;
    }
}
