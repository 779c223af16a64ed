/*
 * Loads and shows rewarded video ads through the com.facebook.ads SDK behind the RewardAdapter
 * contract. loadAd reads the placement id, timeout and expiry from the extras, builds a
 * FacebookRewardAd, posts its timeout and then starts the SDK load. The nested AdListener turns
 * SDK events into the listener's loaded or error callback and into the RewardAd lifecycle hooks.
 * It clears the pending timeout on load, error or click. The timeout and the SDK callbacks share
 * the callback field: once the timeout fires it nulls that field, so a late load or error result
 * is dropped.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.RewardNetwork;
import org.galvalor.stark.interstitial.common.Preconditions;

// This class is for fans RewardedVideo ads.
public class FacebookReward extends RewardAdapter {
    private FacebookRewardAd mFacebookRewardAd;

    @Override
    public final RewardAdapter loadAd(Context context, Map<String, Object> localExtras, Listener adListener) {
        // These checks sit outside the try, so whatever they do on null is not turned into a
        // listener error.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        // Any exception while reading the extras is reported as INVALID_PARAMETER. The long casts
        // unbox Long values, so a missing timeout or expiry entry throws NullPointerException and
        // an Integer entry throws ClassCastException; both land in the catch.
        try {
            final String placementId = (String) localExtras.get("placement_id");
            final long timeoutDuration = (long) localExtras.get("timeout_duration");
            final long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            if (!TextUtils.isEmpty(placementId)) {
                mFacebookRewardAd = new FacebookRewardAd(context, placementId, adListener, timeoutDuration, expireTime);
                // The timeout is posted before load so that an SDK result delivered during load()
                // still finds it queued and removes it; in the reverse order such a result would
                // run before the post and leave the timeout to fire later.
                mFacebookRewardAd.startTimeoutDelayed();
                mFacebookRewardAd.load();
            } else if (adListener != null) {
                // An empty or null placement id is refused before any ad object is built, so
                // mFacebookRewardAd keeps whatever it held before.
                adListener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        }
        // Returns this whether or not loading started; load results arrive only through
        // adListener.
        return this;
    }

    @Override
    public final boolean isSupported() {
        try {
            // Reports whether the SDK class can be loaded by name; a ClassNotFoundException from
            // Class.forName is caught and yields false.
            Class<?> adSize = Class.forName("com.facebook.ads.RewardedVideoAd");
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
        // Does nothing until loadAd has built an ad object.
        if (mFacebookRewardAd != null) {
            mFacebookRewardAd.cancelTimeout();
        }
    }

    /**
     * One load attempt: owns the SDK ad, the listener to report to and the timeout posted on its
     * own Handler.
     */
    public static final class FacebookRewardAd extends RewardAd {
        Context context;
        /**
         * Set to null by the timeout, so SDK results that arrive after the timeout error are not
         * reported.
         */
        RewardAdapter.Listener callback;
        String placementId;
        RewardedVideoAd rewardedVideoAd;
        long timeoutDuration;

        private long expireTime;
        private boolean destroyed;


        Runnable timeoutRunnable;
        /**
         * new Handler() binds to the Looper of the constructing thread, so the ad must be created
         * on a thread that has one, and the timeout runs on that thread.
         */
        Handler handler = new Handler();

        FacebookRewardAd(Context context, String placementId, Listener callback, long timeoutDuration, long expireTime) {
            this.placementId = placementId;
            this.context = context;
            this.callback = callback;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;
            this.network = RewardNetwork.FACEBOOK_REWARD_VIDEO;

            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (FacebookRewardAd.this.callback != null) {
                        FacebookRewardAd.this.callback.onRewardAdError(RewardError.NETWORK_TIMEOUT);
                        FacebookRewardAd.this.callback = null;
                    }
                }
            };

            // Hands the value from the key_interstitial_expire_time extra to the inherited
            // expiryMs field.
            this.expiryMs = this.expireTime;
        }

        /**
         * Creates a fresh SDK ad for the placement on each call and registers the listener before
         * loadAd starts the request.
         */
        void load() {
            rewardedVideoAd = new RewardedVideoAd(context, placementId);
            rewardedVideoAd.setAdListener(new AdListener());
            rewardedVideoAd.loadAd();
        }

        class AdListener implements RewardedVideoAdListener {
            @Override
            public void onLoggingImpression(Ad ad) {
                // Marks the inherited shown flag when the SDK logs an impression, then reports the
                // start.
                shown = true;
                FacebookRewardAd.this.onAdStarted();
            }

            @Override
            public void onRewardedVideoCompleted() {
                FacebookRewardAd.this.onRewarded();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the timeout is posted to this handler in this class, so clearing all of its
                // callbacks cancels just that timeout.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // The inherited loadTime is stamped on success, in milliseconds since the epoch.
                loadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onRewardAdLoaded(FacebookRewardAd.this);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                RewardError errorCode = RewardError.UNSPECIFIED;
                // Maps three SDK codes onto RewardError; any other code stays UNSPECIFIED. For
                // example, a NO_FILL_ERROR_CODE error reaches the listener as NETWORK_NO_FILL.
                switch (adError.getErrorCode()) {
                    case AdError.INTERNAL_ERROR_CODE:
                        errorCode = RewardError.NETWORK_INVALID_INTERNAL_STATE;
                        break;
                    case AdError.NETWORK_ERROR_CODE:
                        errorCode = RewardError.CONNECTION_ERROR;
                        break;
                    case AdError.NO_FILL_ERROR_CODE:
                        errorCode = RewardError.NETWORK_NO_FILL;
                        break;
                }

                // Dropped when the timeout has already fired and nulled callback.
                if (callback != null) {
                    callback.onRewardAdError(errorCode);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                FacebookRewardAd.this.onAdClicked();
            }

            @Override
            public void onRewardedVideoClosed() {
                // The SDK ad is released once closed, so isLoaded turns false and show does nothing
                // until a new load.
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }
                FacebookRewardAd.this.onAdClosed();
            }
        }

        void startTimeoutDelayed() {
            // timeoutDuration is in milliseconds; e.g. 10000 reports NETWORK_TIMEOUT ten seconds
            // after posting unless a load, error or click clears the handler first.
            handler.postDelayed(timeoutRunnable, timeoutDuration);
        }

        private void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isLoaded() {
            // False once destroy or a close has released the SDK ad, and false while the SDK is
            // still loading.
            return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        }

        @Override
        public void show() {
            try {
                // Plays only an ad the SDK reports as loaded; SDK exceptions are swallowed, so a
                // failed show produces no callback.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                }
            } catch (Exception e) {
                // ignored
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
            // Releases the SDK ad and drops the reference, so isLoaded returns false and show does
            // nothing afterwards.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
        }
    }
}
