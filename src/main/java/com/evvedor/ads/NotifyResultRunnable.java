/*
 * Passes a native load's success flag to onAdLoadResult of each non-null listener. NativeAdCache
 * posts it to the main thread, and it holds LISTENER_LOCK, the lock registerListener and
 * unregisterListener also take.
 */
package com.evvedor.ads;

import com.lib.ads.AdEventListener;

final class NotifyResultRunnable implements Runnable {

    final NativeAdCache cache;
    final boolean success;

    NotifyResultRunnable(NativeAdCache adCache, boolean isSuccess) {
        cache = adCache;
        success = isSuccess;
    }

    @Override
    public final void run() {
        synchronized (NativeAdCache.LISTENER_LOCK) {
            if (cache.listeners != null) {
                for (AdEventListener listener : cache.listeners) {
                    if (listener != null) {
                        listener.onAdLoadResult(success);
                    }
                }
            }
        }
    }
}
