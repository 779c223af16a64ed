package org.galvalor.stark.reward;

/**
 * A loaded rewarded video. Its adapter plays it and calls the hooks below, which mark it shown and
 * tell the videoListener the caller set.
 */
public abstract class RewardAd {
    public interface VideoListener {
        void onAdClicked();

        void onAdShown();

        void onAdClosed();

        void onRewarded();
    }

    public VideoListener videoListener;
    public boolean shown;
    /** When the ad loaded; an adapter that sets none (VungleReward) leaves the time it was made. */
    public long loadTime = System.currentTimeMillis();
    public long expiryMs;
    public RewardNetwork network;

    public abstract boolean isLoaded();

    public abstract void show();

    public abstract void destroy();

    /**
     * Same rule as InterstitialAd: also true when the clock is earlier than the load time.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        return now < loadTime || now - loadTime > expiryMs;
    }

    public void onAdStarted() {
        shown = true;
        if (videoListener != null) {
            videoListener.onAdShown();
        }
    }

    public void onAdClicked() {
        if (videoListener != null) {
            videoListener.onAdClicked();
        }
    }

    public void onAdClosed() {
        if (videoListener != null) {
            videoListener.onAdClosed();
        }
    }

    public void onRewarded() {
        if (videoListener != null) {
            videoListener.onRewarded();
        }
    }
}
