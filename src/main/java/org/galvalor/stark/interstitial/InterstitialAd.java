package org.galvalor.stark.interstitial;

import android.support.annotation.Nullable;

import org.galvalor.stark.interstitial.common.RewardTerm;

/**
 * Stark InterstitialAd, used for open and receive interstitial ad.
 */
public abstract class InterstitialAd {
    /**
     * Impression and click flags latch once per ad and are never reset.
     */
    private boolean impressionRecorded;
    private boolean clickRecorded;
    private CustomEventType customEventType;
    private InterstitialEventListener eventListener;
    private onRewardVideoListener rewardVideoListener;
    private boolean shown;
    private long expireTime;
    private long timestamp;

    /**
     * Check state whether loaded impression if you use self impression tracker
     */
    public final boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    public final void setImpressionRecorded() {
        this.impressionRecorded = true;
    }

    /**
     * Check state whether click have loaded if you use self click tracker
     */
    public final boolean isClickRecorded() {
        return clickRecorded;
    }

    public final void setClickRecorded() {
        this.clickRecorded = true;
    }

    public final void setCustomEventType(CustomEventType customEventType) {
        this.customEventType = customEventType;
    }

    public final CustomEventType getCustomEventType() {
        return customEventType;
    }

    /**
     * Set the eventListener for ad.
     */
    public void setAdEventListener(InterstitialEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Reward Video event Listener
     */
    public void setOnRewardVideoListener(onRewardVideoListener listener) {
        this.rewardVideoListener = listener;
    }

    public void setIsShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Return whether the ad is shown.
     */
    public boolean isShown() {
        return this.shown;
    }

    /**
     * Return whether the ad is ready to show.
     */
    public abstract boolean isReady();

    /**
     * Zero until set.
     */
    @Nullable
    public long getExpireTime() {
        return this.expireTime;
    }

    public final void setExpireTime(@Nullable long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setTimestamp(@Nullable long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Also true when the clock is earlier than the load time. Example: timestamp 1000 and
     * expireTime 60000 give expired at 61001. With both at 0, the ad counts as expired as soon as
     * any time has passed.
     */
    public boolean isExpired(){
        long now = System.currentTimeMillis();
        return now < timestamp || now - timestamp > expireTime;
    }

    /**
     * Destroy the InterstitialAd.
     */
    public abstract void destroy();

    /**
     * Return if the ad is destroyed.
     */
    public abstract boolean isDestroy();

    /**
     * Shows the interstitial ad.
     */
    public abstract void show();

    /**
     * Called when the interstitial ad shows to renders impressions.
     */
    public abstract void recordImpression();

    /**
     * Called when the interstitial ad is clicked to create a click events
     */
    public abstract void recordClick();

    /**
     * The listener is told on every call, but recordImpression runs only the first time. The flag
     * is set first so a re-entrant call cannot record twice.
     */
    public final void notifyAdImpressed(InterstitialAd interstitialAd) {
        if (eventListener != null) {
            eventListener.onInterstitialAdShow(interstitialAd);
        }

        if (!isImpressionRecorded()) {
            setImpressionRecorded();
            recordImpression();
        }
    }

    /**
     * No latch: every call reaches the listener.
     */
    public final void notifyAdClosed() {
        if (eventListener != null) {
            eventListener.onInterstitialAdClosed();
        }
    }

    /**
     * Same rule as impressions: the listener is told on every call, and recordClick runs once.
     */
    public final void notifyAdClicked(InterstitialAd interstitialAd) {
        if (eventListener != null) {
            eventListener.onInterstitialAdClicked(interstitialAd);
        }

        if (!isClickRecorded()) {
            setClickRecorded();
            recordClick();
        }
    }

    /**
     * Reward callbacks for subclasses. They are dropped when no reward listener is set.
     */
    protected final void notifyRewarded(RewardTerm rewardTerm) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewarded(rewardTerm);
        }
    }

    protected final void notifyRewardedFailed() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onFailed();
        }
    }

    protected final void notifyRewardedVideoCompleted() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoCompleted();
        }
    }

    /**
     * Interstitial event listener defined.
     */
    public interface InterstitialEventListener {

        void onInterstitialAdShow(InterstitialAd interstitialAd);

        void onInterstitialAdClosed();

        void onInterstitialAdClicked(InterstitialAd interstitialAd);

    }

    public interface onRewardVideoListener {

        void onRewarded(RewardTerm rewardTerm);

        void onFailed();

        void onRewardedVideoCompleted();
    }

}
