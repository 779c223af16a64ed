/*
 * Adapts the AdMob rewarded-video SDK to the library's custom interstitial contract. load reads
 * the placement, timeout and expiry values from the extras, builds an AdmobRewardAd, arms a
 * timeout on its Handler and starts an SDK load whose callbacks go to an AdmobRewardListener. That
 * listener cancels the timeout on load or failure and passes the outcome to the LoadListener.
 * Later events (open, close, reward, leaving the app) become notify calls on the ad object. The
 * outer destroy only cancels pending timeout work, while AdmobRewardAd.destroy releases the SDK
 * ad.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.interstitial.common.RewardTerm;

public class AdmobRewardInterstitial extends CustomEventInterstitial {

    /**
     * Holds the ad built by the latest load that had a placement, so destroy can reach its
     * Handler; each such load replaces it.
     */
    private AdmobRewardAd rewardAd;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> serverExtras, LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(serverExtras, "LocalExtras can not be null.");

        // A missing timeout or expiry entry unboxes null and throws, and a value stored as another
        // type fails the cast; both land in the outer catch and are reported as INVALID_PARAMETER.
        try {
            String placementId = (String) serverExtras.get("placement_id");
            long timeoutDuration = (Long) serverExtras.get("timeout_duration");
            long imas = (Long) serverExtras.get("key_interstitial_expire_time");
            // A null or empty placement never reaches the SDK and fails at once with
            // INVALID_PARAMETER.
            if (!TextUtils.isEmpty(placementId)) {
                rewardAd = new AdmobRewardAd(context, placementId, listener, timeoutDuration, imas);

                // The timeout is armed before the load starts, so it fires even if the SDK never
                // calls back; the listener's load and failure callbacks clear it.
                rewardAd.handler.postDelayed(rewardAd.timeoutRunnable, rewardAd.timeoutDuration);

                try {
                    // If this throws, rewardedVideoAd stays null, the listener line below throws,
                    // and the outer catch reports INVALID_PARAMETER.
                    rewardAd.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(rewardAd.context);
                } catch (Exception e) {
                }
                rewardAd.rewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardAd.AdmobRewardListener(rewardAd));
                Bundle extras = new Bundle();
                // Asks the AdMob adapter to start the video muted, sent as network extras keyed to
                // the AdMobAdapter class.
                extras.putBoolean("mute_audio", true);
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                // Results arrive asynchronously through the listener set above; load returns this
                // without waiting.
                rewardAd.rewardedVideoAd.loadAd(rewardAd.placementId, adRequest);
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
            // Class.forName returns a class or throws, so this is true exactly when the AdMob
            // rewarded-video class can be loaded; a ClassNotFoundException falls through to false.
            if (Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd") != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Loaded-ad object handed to the LoadListener; it holds the SDK ad, the timeout state and the
     * listener, which its AdmobRewardListener reads and updates.
     */
    static final class AdmobRewardAd extends InterstitialAd {

        private String placementId;
        private Context context;
        /**
         * Created on the thread that runs load, so that thread needs a Looper, and the timeout
         * runs there.
         */
        Handler handler = new Handler();
        /**
         * Package-visible so the SDK listener can reach it; set to null once a timeout has been
         * reported.
         */
        LoadListener listener;
        private long timeoutDuration;
        private Runnable timeoutRunnable;
        private boolean destroyed;
        private RewardedVideoAd rewardedVideoAd;

        private AdmobRewardAd(Context context, String placementId, LoadListener listener, long timeoutDuration, long imas) {
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;

            // Reports a timeout once if the ad has not loaded in time
            timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    // Clearing the listener keeps a late load or failure callback from reporting a
                    // second outcome after the timeout.
                    if (AdmobRewardAd.this.listener != null) {
                        AdmobRewardAd.this.listener.onFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                        AdmobRewardAd.this.listener = null;
                    }
                }
            };

            // imas is the expiry value read from the extras in load.
            setExpireTime(imas);
            setCustomEventType(CustomEventType.ADMOB_INTERSTITIAL);
        }

        @Override
        public final boolean isReady() {
            // False until the SDK finishes loading, and also false if the SDK instance was never
            // obtained.
            return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
        }

        @Override
        public final void show() {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                try {
                    // Errors while showing are swallowed; nothing reaches the caller.
                    rewardedVideoAd.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final void destroy() {
            // The flag is set even when there is no SDK ad, so isDestroy is true after any destroy
            // call.
            destroyed = true;
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(context);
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

        static final class AdmobRewardListener implements RewardedVideoAdListener {
            final AdmobRewardAd rewardAd;

            AdmobRewardListener(AdmobRewardAd rewardAd) {
                this.rewardAd = rewardAd;
            }

            @Override
            public final void onRewardedVideoAdLoaded() {
                // Removing every pending Handler message cancels the timeout, so a load that
                // arrives in time is not followed by NETWORK_TIMEOUT.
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
            public final void onRewardedVideoAdOpened() {
                // Opening marks the ad as shown and counts as its impression.
                rewardAd.setIsShown(true);
                rewardAd.notifyAdImpressed(rewardAd);

            }

            @Override
            public final void onRewardedVideoStarted() {

            }

            @Override
            public final void onRewardedVideoAdClosed() {
                rewardAd.notifyAdClosed();
            }

            @Override
            public final void onRewarded(RewardItem rewardItem) {
                // The SDK's reward type and amount are copied into the library's RewardTerm.
                RewardTerm rewardTerm = new RewardTerm();
                rewardTerm.setType(rewardItem.getType());
                rewardTerm.setAmount(rewardItem.getAmount());
                rewardAd.notifyRewarded(rewardTerm);
            }

            @Override
            public final void onRewardedVideoAdLeftApplication() {
                // Leaving the application is the only click signal taken from this SDK.
                rewardAd.notifyAdClicked(rewardAd);
            }

            @Override
            public final void onRewardedVideoAdFailedToLoad(int i) {
                if (rewardAd.handler != null) {
                    rewardAd.handler.removeCallbacksAndMessages(null);
                }
                InterstitialErrorCode interstitialErrorCode;
                // Maps SDK codes to library codes, e.g. ERROR_CODE_NO_FILL becomes
                // NETWORK_NO_FILL; any code outside the four listed becomes UNSPECIFIED.
                switch (i) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        interstitialErrorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        interstitialErrorCode = InterstitialErrorCode.NETWORK_INVALID_REQUEST;
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        interstitialErrorCode = InterstitialErrorCode.CONNECTION_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        interstitialErrorCode = InterstitialErrorCode.NETWORK_NO_FILL;
                        break;
                    default:
                        interstitialErrorCode = InterstitialErrorCode.UNSPECIFIED;
                        break;
                }
                // If the timeout already fired, the listener is null and this failure is not
                // reported.
                if (rewardAd.listener != null) {
                    rewardAd.listener.onFailed(interstitialErrorCode);
                }
            }
        }
    }

    /**
     * Cancels only the pending timeout of the latest ad; releasing the SDK ad is left to
     * AdmobRewardAd.destroy.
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
