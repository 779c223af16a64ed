/*
 * Calls onAdLoadStart on each non-null listener of an interstitial manager. It holds the static
 * LOCK so code that also takes that lock cannot change the list mid-iteration.
 */
package com.evvedor.ads;

import com.lib.ads.AdEventListener;

public final class NotifyAdLoadingRunnable implements Runnable {

    final InterstitialAdManager manager;

    public NotifyAdLoadingRunnable(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized (InterstitialAdManager.LOCK) {
            if (manager.listeners != null) {
                for (AdEventListener listener : manager.listeners) {
                    if (listener != null) {
                        listener.onAdLoadStart();
                    }
                }
            }
        }
    }
}
