package com.selritec.cache.support;

import android.content.Context;

/**
 * What the rubbish engine needs of the app: its context.
 */
public final class CacheSupport {
    public final Context context;

    public CacheSupport(Context context) {
        this.context = context;
    }
}
