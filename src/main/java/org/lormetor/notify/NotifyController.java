package org.lormetor.notify;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * Lets one notify-ad attempt run at a time: canShow() starts an attempt unless one is running,
 * finish() ends it. The notification's own events go to the Callback the app's start hands in.
 */
public class NotifyController {

    private boolean running;

    public final synchronized boolean canShow() {
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    public final synchronized void finish() {
        running = false;
    }

    /**
     * The notify ad's events. It is the NotifyCallback the ad manager reports to: a shown
     * notification is onShow.
     */
    public interface Callback extends NotifyAdManager.NotifyCallback {
        void onShow();

        void onClick();

        void onClose();

        void onAdClick();

        void onAdLoaded(NativeAd ad);

        void onAdFailed();

        @Override
        default void onStart() {
        }

        @Override
        default void onShown() {
            onShow();
        }
    }
}
