/*
 * Adapts the Facebook ads rewarded-video SDK to the same custom interstitial contract. load reads
 * the placement, timeout and expiry values from the extras, builds a FacebookRewardAd, arms a
 * timeout on its Handler, then creates the SDK ad with a FacebookRewardListener and starts
 * loading. The listener cancels the timeout on load, error or click and reports the outcome to the
 * LoadListener. Impressions, completion, clicks and closing become notify calls on the ad. Closing
 * destroys and drops the SDK ad, so a loaded ad can be shown only once.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.common.Preconditions;

public class FacebookReWardInterstitial extends CustomEventInterstitial {

    private FacebookRewardAd rewardAd;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> serverExtras, LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(serverExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) serverExtras.get("placement_id");
            // A missing timeout or expiry entry unboxes null, and another stored type fails the
            // cast; the outer catch reports either as INVALID_PARAMETER.
            long timeoutDuration = (Long) serverExtras.get("timeout_duration");
            long imas = (Long) serverExtras.get("key_interstitial_expire_time");
            // A null or empty placement fails at once with INVALID_PARAMETER and creates no SDK
            // ad.
            if (!TextUtils.isEmpty(placementId)) {
                rewardAd = new FacebookRewardAd(context, placementId, listener, timeoutDuration, imas);

                // Armed before the SDK ad exists, so the timeout fires even if no callback ever
                // arrives.
                rewardAd.handler.postDelayed(rewardAd.timeoutRunnable, rewardAd.timeoutDuration);

                // A fresh SDK ad object is created per load, bound to this placement.
                rewardAd.rewardedVideoAd = new RewardedVideoAd(rewardAd.context, rewardAd.placementId);
                rewardAd.rewardedVideoAd.setAdListener(new FacebookRewardAd.FacebookRewardListener(rewardAd));
                rewardAd.rewardedVideoAd.loadAd();
            } else if (listener != null) {
                listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }
        return this;
    }

    @Override
    public boolean isSupprot() {
        try {
            // True exactly when the Facebook rewarded-video class can be loaded; a
            // ClassNotFoundException falls through to false.
            if (Class.forName("com.facebook.ads.RewardedVideoAd") != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    static final class FacebookRewardAd extends InterstitialAd {

        private String placementId;
        private Context context;
        /**
         * Bound to the Looper of the thread that runs load; the timeout runs on that thread.
         */
        Handler handler = new Handler();
        LoadListener listener;
        private long timeoutDuration;
        private Runnable timeoutRunnable;
        private boolean destroyed;
        /**
         * Package-visible so the listener can destroy and clear it when the ad closes.
         */
        RewardedVideoAd rewardedVideoAd;

        private FacebookRewardAd(Context context, String placementId, LoadListener listener, long timeoutDuration, long imas) {
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;

            // Reports a timeout once if the ad has not loaded in time
            timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    // Nulling the listener after the timeout keeps a later load or error callback
                    // from reporting a second outcome.
                    if (FacebookRewardAd.this.listener != null) {
                        FacebookRewardAd.this.listener.onFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                        FacebookRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(imas);
            setCustomEventType(CustomEventType.FACEBOOK_REWARD_VIDEO);
        }

        @Override
        public final boolean isReady() {
            // Becomes false after the ad closes, because closing nulls rewardedVideoAd.
            return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        }

        @Override
        public final void show() {
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                try {
                    // Errors while showing are swallowed.
                    rewardedVideoAd.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final void destroy() {
            // Set even when the SDK ad is already gone, so isDestroy is true after any call.
            destroyed = true;
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
        }

        @Override
        public final boolean isDestroy() {
            return destroyed;
        }

        /**
         * The network's SDK records its own impressions and clicks, and this adapter keeps no
         * source request to report them under.
         */
        @Override
        public final void recordImpression() {
        }

        @Override
        public final void recordClick() {
        }

        static final class FacebookRewardListener implements RewardedVideoAdListener {
            final FacebookRewardAd rewardAd;

            FacebookRewardListener(FacebookRewardAd rewardAd) {
                this.rewardAd = rewardAd;
            }

            @Override
            public final void onRewardedVideoCompleted() {
                // This SDK reports completion without reward details, so a null reward term is
                // passed on.
                rewardAd.notifyRewarded(null);
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
                // The SDK's impression log marks the ad as shown.
                rewardAd.setIsShown(true);
                rewardAd.notifyAdImpressed(rewardAd);
            }

            @Override
            public final void onRewardedVideoClosed() {
                // Releasing the SDK ad here makes isReady false and show a no-op afterwards; a
                // later destroy then has nothing to release.
                if (rewardAd.rewardedVideoAd != null) {
                    rewardAd.rewardedVideoAd.destroy();
                    rewardAd.rewardedVideoAd = null;
                }
                rewardAd.notifyAdClosed();
            }

            @Override
            public final void onError(Ad ad, AdError adError) {
                InterstitialErrorCode interstitialErrorCode;

                // For example NETWORK_ERROR_CODE becomes CONNECTION_ERROR; codes outside the three
                // listed become UNSPECIFIED.
                switch (adError.getErrorCode()) {
                    case AdError.NO_FILL_ERROR_CODE:
                        interstitialErrorCode = InterstitialErrorCode.NETWORK_NO_FILL;
                        break;
                    case AdError.INTERNAL_ERROR_CODE:
                        interstitialErrorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                        break;
                    case AdError.NETWORK_ERROR_CODE:
                        interstitialErrorCode = InterstitialErrorCode.CONNECTION_ERROR;
                        break;
                    default:
                        interstitialErrorCode = InterstitialErrorCode.UNSPECIFIED;
                        break;
                }
                // Cancels the pending timeout before reporting, so no NETWORK_TIMEOUT follows this
                // error.
                if (rewardAd.handler != null) {
                    rewardAd.handler.removeCallbacksAndMessages(null);
                }
                // If the timeout already fired, the listener is null and this error is not
                // reported.
                if (rewardAd.listener != null) {
                    rewardAd.listener.onFailed(interstitialErrorCode);
                }
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                if (rewardAd.handler != null) {
                    rewardAd.handler.removeCallbacksAndMessages(null);
                }
                // The load time is stamped on the ad before the listener receives it.
                rewardAd.setTimestamp(System.currentTimeMillis());
                if (rewardAd.listener != null) {
                    rewardAd.listener.onLoaded(rewardAd);
                }

            }

            @Override
            public final void onAdClicked(Ad ad) {
                // A click also clears any pending Handler work before it is reported.
                if (rewardAd.handler != null) {
                    rewardAd.handler.removeCallbacksAndMessages(null);
                }
                rewardAd.notifyAdClicked(rewardAd);

            }
        }
    }

    /**
     * Cancels only the pending timeout of the latest ad; releasing the SDK ad happens on close or
     * in FacebookRewardAd.destroy.
     */
    @Override
    public void destroy() {
        if (rewardAd != null) {
            if (rewardAd.handler != null) {
                rewardAd.handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
