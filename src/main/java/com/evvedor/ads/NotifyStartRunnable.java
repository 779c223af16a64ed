/*
 * Calls onAdLoadStart on each non-null registered listener. NativeAdCache.requestAds posts it to
 * the main thread, and it iterates under LISTENER_LOCK so the list cannot change meanwhile.
 */
package com.evvedor.ads;

import com.lib.ads.AdEventListener;

final class NotifyStartRunnable implements Runnable {

    final NativeAdCache cache;

    NotifyStartRunnable(NativeAdCache adCache) {
        cache = adCache;
    }

    @Override
    public final void run() {
        synchronized (NativeAdCache.LISTENER_LOCK) {
            if (cache.listeners != null) {
                for (AdEventListener listener : cache.listeners) {
                    if (listener != null) {
                        listener.onAdLoadStart();
                    }
                }
            }
        }
    }
}
