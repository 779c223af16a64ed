/*
 * Loads and shows rewarded video ads for one placement through the shared VunglePub instance of
 * the com.vungle.publisher SDK. loadAd reads the app key from the app's manifest meta-data and the
 * placement id, timeout and expiry from the extras, then builds a VungleRewardAd, posts its
 * timeout and loads. load reports at once when the placement is already playable; otherwise it
 * initialises the SDK for the placement and waits for an availability update. The event listener
 * turns SDK events into the RewardAd lifecycle hooks and the loaded or no-fill callback, with
 * playPending deciding whether an availability update is reported. A timeout fired before these
 * nulls callback, so later results are dropped.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.Map;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.RewardNetwork;
import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.reward.common.RewardItem2;

// This class is for vungle rewarded video ads.
public class VungleReward extends RewardAdapter {
    private VungleRewardAd mVungleRewardAd;

    @Override
    public final RewardAdapter loadAd(Context context, Map<String, Object> localExtras, Listener adListener) {
        // A missing app key, missing manifest meta-data or a bad extra throws below. The catch
        // reports it to the listener, since the timeout is not yet posted when that happens.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            // The application context's package info is requested with GET_META_DATA so that
            // metaData holds the manifest's meta-data entries.
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            final String appKey = appInfo.metaData.getString("com.vungle.app.key");
            final String placementId = (String) localExtras.get("placement_id");
            // The long casts unbox Long values; a missing entry throws NullPointerException and
            // another boxed type throws ClassCastException, both reported as INVALID_PARAMETER.
            final long timeoutDuration = (long) localExtras.get("timeout_duration");
            final long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            // An empty placement id is reported as INVALID_PARAMETER without touching the SDK.
            if (!TextUtils.isEmpty(placementId)) {
                mVungleRewardAd = new VungleRewardAd(context, appKey, placementId, adListener, timeoutDuration, expireTime);
                // The timeout goes up first so that a result reported during load() can cancel it.
                mVungleRewardAd.startTimeoutDelayed();
                mVungleRewardAd.load();
            } else {
                if (adListener != null) {
                    adListener.onRewardAdError(RewardError.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        }

        return this;
    }

    @Override
    public final boolean isSupported() {
        try {
            // Reports whether VunglePub can be loaded by name; a ClassNotFoundException yields
            // false.
            Class<?> adSize = Class.forName("com.vungle.publisher.VunglePub");
            if (adSize != null) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    public final void cancelTimeout() {
        // Does nothing until loadAd has built an ad.
        if (mVungleRewardAd != null) {
            mVungleRewardAd.cancelTimeout();
        }
    }

    /**
     * One load-and-show cycle for a placement; its eventListener links the shared SDK instance to
     * this ad.
     */
    static final class VungleRewardAd extends RewardAd {
        Context context;
        String appKey;
        String placementId;
        RewardAdapter.Listener callback;

        long timeoutDuration;
        /**
         * Set when load starts, it lets an availability update for the placement be reported; show
         * or that update clears it.
         */
        boolean playPending;

        private long expireTime;

        VunglePub vunglePub;
        private AdConfig adConfig;
        private boolean destroyed;

        Runnable timeoutRunnable;
        /**
         * Bound to the constructing thread's Looper; only this ad's timeout is posted to it, so
         * cancelTimeout clears no other ad's timer.
         */
        Handler handler = new Handler();

        VungleRewardAd(Context context, String appKey, String placementId, Listener callback, long timeoutDuration, long expireTime) {
            // VunglePub is a single shared instance, and show plays with its global AdConfig
            // rather than a per-ad one.
            vunglePub = VunglePub.getInstance();
            adConfig = vunglePub.getGlobalAdConfig();
            this.appKey = appKey;
            this.placementId = placementId;
            this.context = context;
            this.callback = callback;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;
            this.network = RewardNetwork.VUNGLE_REWARD_VIDEO;

            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (VungleRewardAd.this.callback != null) {
                        VungleRewardAd.this.callback.onRewardAdError(RewardError.NETWORK_TIMEOUT);
                        VungleRewardAd.this.callback = null;
                    }
                }
            };

            this.expiryMs = this.expireTime;
        }

        VungleAdEventListener eventListener = new VungleAdEventListener() {
            @Override
            public void onAdEnd(@NonNull String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // A completed view grants the reward before the close is reported.
                if (wasSuccessfulView) {
                    RewardItem2 rewardItem = new RewardItem2();
                    onRewarded();
                }
                // A call-to-action click also clears the timeout before the click is reported.
                if (wasCallToActionClicked) {
                    cancelTimeout();
                    onAdClicked();
                }
                // The end of the ad is its close.
                onAdClosed();
            }

            @Override
            public void onAdStart(@NonNull String placementId) {
                // Playback start clears any timeout still pending and marks the inherited shown
                // flag before reporting the start.
                cancelTimeout();
                shown = true;
                onAdStarted();
            }

            @Override
            public void onUnableToPlayAd(@NonNull String placementId, String reason) {
                // A failed play is reported as a close, not an error, and reason is not passed on.
                cancelTimeout();
                onAdClosed();
            }

            // Availability is reported as a load, or its absence as no fill, only while playPending
            // is set. The first report and show both clear that flag, so later updates do not re-report.
            @Override
            public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {
                // Updates for other placements are ignored and leave the timeout running.
                if (!placementId.equals(VungleRewardAd.this.placementId)) {
                    return;
                }
                cancelTimeout();
                // Dropped when the timeout has nulled callback or when playPending is clear.
                if (callback != null && playPending) {
                    playPending = false;
                    if (isAdAvailable) {
                        callback.onRewardAdLoaded(VungleRewardAd.this);
                    } else {
                        callback.onRewardAdError(RewardError.NETWORK_NO_FILL);
                    }
                }
            }
        };

        void load() {
            // Already playable: the timeout is cleared and the ad is reported loaded at once,
            // without an SDK init.
            if (vunglePub.isAdPlayable(placementId)) {
                cancelTimeout();
                playPending = true;
                if (callback != null && playPending) {
                    callback.onRewardAdLoaded(VungleRewardAd.this);
                }
            } else {
                // Not playable: playPending is set first so the availability update that follows
                // init can report the result.
                playPending = true;
                vunglePub.init(context, appKey, new String[]{placementId}, new VungleInitListener() {
                    // A successful init is not itself a load result; that arrives through
                    // onAdAvailabilityUpdate.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // An init failure clears the timeout and is reported as
                        // VIDEO_PLAYER_ERROR.
                        cancelTimeout();
                        if (callback != null) {
                            callback.onRewardAdError(RewardError.VIDEO_PLAYER_ERROR);
                        }
                    }
                });
            }

            // The event listener is registered in both branches, after load's own reports.
            vunglePub.clearAndSetEventListeners(eventListener);
        }

        void startTimeoutDelayed() {
            // timeoutDuration is in milliseconds; e.g. 15000 reports NETWORK_TIMEOUT fifteen
            // seconds after posting unless an availability update, init failure or playback event
            // clears it first.
            handler.postDelayed(timeoutRunnable, timeoutDuration);
        }

        final void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isLoaded() {
            // Playability is asked of the SDK per placement, so it can change without any call on
            // this object.
            return vunglePub != null && vunglePub.isAdPlayable(placementId);
        }

        @Override
        public void show() {
            try {
                // Plays with the shared global config; exceptions are swallowed, so a failed show
                // gives no callback and leaves playPending set.
                if (vunglePub != null && vunglePub.isAdPlayable(placementId)) {
                    vunglePub.playAd(placementId, adConfig);
                    playPending = false;
                }
            } catch (Exception e) {
                // ignored
            }
        }

        @Override
        public void destroy() {
            destroyed = true;

            if (vunglePub != null) {
                // Removing the listener stops SDK events from reaching this ad; the shared
                // VunglePub instance itself is kept.
                vunglePub.removeEventListeners(eventListener);
            }

            cancelTimeout();
        }
    }
}
