/*
 * Reports an interstitial load outcome by calling onAdLoadResult with the stored flag on each
 * non-null listener. InterstitialLoadCallback posts it to the main thread, and it runs while
 * holding InterstitialAdManager.LOCK.
 */
package com.evvedor.ads;

import com.lib.ads.AdEventListener;

final class NotifyAdResultRunnable implements Runnable {

    final InterstitialAdManager manager;
    final boolean success;

    NotifyAdResultRunnable(InterstitialAdManager manager, boolean success) {
        this.manager = manager;
        this.success = success;
    }

    @Override
    public final void run() {
        synchronized (InterstitialAdManager.LOCK) {
            if (manager.listeners != null) {
                for (AdEventListener listener : manager.listeners) {
                    if (listener != null) {
                        listener.onAdLoadResult(success);
                    }
                }
            }
        }
    }
}
