/*
 * Loads and shows AppLovin incentivized interstitials as rewarded ads. loadAd initializes the SDK,
 * reads the placement id, timeout and expire time from the extras, builds an
 * ApplovinRewardVideoAd, arms its timeout runnable and preloads. The load listener then takes one
 * of two paths: on success it stamps loadTime and hands the ad to the listener passed to loadAd,
 * and on failure it maps the SDK error code to a RewardError. At show time the inner ad passes
 * four listeners to the SDK, turning display, full playback and clicks into RewardAd events.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.RewardNetwork;
import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.reward.common.RewardItem2;

public class ApplovinReward extends RewardAdapter {
    /**
     * Only the most recent ad is kept; each loadAd replaces it.
     */
    private ApplovinRewardVideoAd ad;

    static final class ApplovinRewardVideoAd extends RewardAd {
        private boolean destroyed;
        /**
         * Built with the default Handler constructor, so it runs the timeout on the creating
         * thread's looper.
         */
        Handler handler = new Handler();
        long timeoutMs;
        AppLovinIncentivizedInterstitial incentivizedAd;
        private Context context;
        private String placementId;

        Listener listener;
        Runnable timeoutRunnable;
        private long expireTime;
        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // Display clears any timeout still pending before marking the ad shown and raising
                // onAdStarted.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                shown = true;
                onAdStarted();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Raised on every close, whether or not playback reached the end.
                onAdClosed();
            }
        };
        AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // The reward is granted only when playback ends with the video fully watched.
                // The rewardListener callbacks below do nothing.
                if (fullyWatched) {
                    new RewardItem2();
                    onRewarded();
                }
            }
        };
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            }
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                // A click likewise clears pending timeout callbacks before raising onAdClicked.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                onAdClicked();
            }
        };
        ApplovinRewardVideoAd(
                Context context, String placementId, Listener listener, long timeoutMs, long expireTime) {
            // The SDK object is created here, but nothing is fetched until loadAd calls preload.
            this.incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutMs = timeoutMs;
            this.expireTime = expireTime;
            // Reports NETWORK_TIMEOUT once and nulls the listener, so a later adReceived or
            // failedToReceiveAd reaches no one.
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (ApplovinRewardVideoAd.this.listener != null) {
                        ApplovinRewardVideoAd.this.listener.onRewardAdError(RewardError.NETWORK_TIMEOUT);
                        ApplovinRewardVideoAd.this.listener = null;
                    }
                }
            };


            this.expiryMs = this.expireTime;
            this.network = RewardNetwork.APPLOVIN_REWARD_VIDEO;
        }

        @Override
        public final boolean isLoaded() {
            // Readiness comes from the SDK, not from the load callback, and is false after
            // destroy.
            return this.incentivizedAd != null && this.incentivizedAd.isAdReadyToDisplay();
        }

        @Override
        public final void show() {
            // show also needs the context kept at construction. An ad that is not ready is skipped
            // and SDK exceptions are swallowed, so no error reaches the caller.
            if (this.incentivizedAd != null && this.context != null && this.incentivizedAd.isAdReadyToDisplay()) {
                try {
                    this.incentivizedAd.show(this.context, rewardListener, playbackListener, displayListener, clickListener);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final void destroy() {
            destroyed = true;
            if (this.incentivizedAd != null) {
                // Only drops the reference, after which isLoaded and show become no-ops.
                this.incentivizedAd = null;
            }
        }

    }

    @Override
    public final RewardAdapter loadAd(Context context, Map<String, Object> extras, Listener listener) {
        // These checks run outside the try, so whatever they throw escapes to RewardAdapterLoader,
        // which reports it as UNSPECIFIED.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(extras, "LocalExtras can not be null.");
        try {
            // The SDK is initialized on every loadAd call, inside the try, so a failure there is
            // reported as INVALID_PARAMETER.
            AppLovinSdk.initializeSdk(context);
            String placementId = (String) extras.get("placement_id");
            long timeOut = ((Long) extras.get("timeout_duration")).longValue();
            // A missing or non-Long value throws here and ends as INVALID_PARAMETER, after the SDK
            // was already initialized.
            long expireTime = ((Long) extras.get("key_interstitial_expire_time")).longValue();
            if (!TextUtils.isEmpty(placementId)) {
                this.ad = new ApplovinRewardVideoAd(context, placementId, listener, timeOut, expireTime);
                ApplovinRewardVideoAd ad = this.ad;
                // Armed before preload, so a load that never calls back still ends; adReceived and
                // failedToReceiveAd both clear it.
                ad.handler.postDelayed(ad.timeoutRunnable, ad.timeoutMs);
                ad.incentivizedAd.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd loadedAd) {
                        if (ad.handler != null) {
                            ad.handler.removeCallbacksAndMessages(null);
                        }
                        // The wrapper, not loadedAd, is what the listener gets; isLoaded and show
                        // ask incentivizedAd.
                        ad.loadTime = System.currentTimeMillis();
                        if (ad.listener != null) {
                            ad.listener.onRewardAdLoaded(ad);
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if (ad.handler != null) {
                            ad.handler.removeCallbacksAndMessages(null);
                        }
                        // Each of the four listed codes maps to one RewardError, and any other
                        // code stays UNSPECIFIED; for example, 204 becomes NETWORK_NO_FILL.
                        RewardError rewardError = RewardError.UNSPECIFIED;
                        switch (errorCode) {
                            case -500:
                                rewardError = RewardError.NETWORK_TIMEOUT;
                                break;
                            case -400:
                                rewardError = RewardError.CONNECTION_ERROR;
                                break;
                            case -103:
                                rewardError = RewardError.NETWORK_INVALID_REQUEST;
                                break;
                            case 204:
                                rewardError = RewardError.NETWORK_NO_FILL;
                                break;
                        }
                        // Skipped after the timeout fired, since the timeout nulls the listener.
                        if (ad.listener != null) {
                            ad.listener.onRewardAdError(rewardError);
                        }
                    }
                });
            } else if (listener != null) {
                // An empty placement id fails at once, with no timeout armed and no preload.
                listener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        }
        // Returned even after an error, so the loader still holds this adapter and its cancel
        // calls cancelTimeout.
        return this;
    }

    @Override
    public final boolean isSupported() {
        try {
            // Class.forName returns a class or throws, so a missing SDK ends in the catch and
            // false.
            if (Class.forName("com.applovin.adview.AppLovinIncentivizedInterstitial") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A no-op. Unlike AdmobReward.cancelTimeout, it does not cancel the pending load timeout.
     * Display goes through ApplovinRewardVideoAd.show.
     */
    @Override
    public final void cancelTimeout() {

    }
}
