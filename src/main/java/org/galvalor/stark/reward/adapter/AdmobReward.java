/*
 * Loads and shows AdMob rewarded video ads. loadAd reads the placement id, timeout and expire time
 * from the extras, builds an AdmobRewardVideoAd, arms its timeout runnable, sets an SDK listener
 * and starts the load. That listener clears the timeout and then takes one of two paths: on
 * success it stamps loadTime and hands the ad to the listener passed to loadAd, and on failure it
 * maps the SDK error code to a RewardError. Reward, start and close events go to RewardAd's
 * onRewarded, onAdStarted and onAdClosed.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Map;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.RewardNetwork;
import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.reward.common.RewardItem2;

public class AdmobReward extends RewardAdapter {
    /**
     * Only the latest ad is kept. Each loadAd replaces it, and cancelTimeout acts on that one.
     */
    private AdmobRewardVideoAd ad;

    static final class AdmobRewardVideoAd extends RewardAd {
        RewardedVideoAd rewardedAd;
        private boolean destroyed;

        Context context;
        private long expireTime;
        /**
         * Created with the default Handler constructor, so the timeout runs on the looper of the
         * thread that builds the ad.
         */
        Handler handler = new Handler();
        String placementId;

        Runnable timeoutRunnable;
        long timeoutMs;
        Listener listener;

        public AdmobRewardVideoAd(
                Context context,
                String networkId,
                Listener listener,
                long timeoutMs,
                long expireTime) {
            this.context = context;
            this.placementId = networkId;
            this.listener = listener;
            this.timeoutMs = timeoutMs;
            this.expireTime = expireTime;
            // Reports NETWORK_TIMEOUT once and nulls the listener, so a load or error that arrives
            // later is not passed on.
            this.timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    if (AdmobRewardVideoAd.this.listener != null) {
                        AdmobRewardVideoAd.this.listener.onRewardAdError(RewardError.NETWORK_TIMEOUT);
                        AdmobRewardVideoAd.this.listener = null;
                    }
                }
            };

            expiryMs = this.expireTime;
            network = RewardNetwork.ADMOB_REWARD_VIDEO;
        }

        @Override
        public final boolean isLoaded() {
            return this.rewardedAd != null && this.rewardedAd.isLoaded();
        }

        @Override
        public final void show() {
            // An ad that is not loaded is skipped and exceptions from the SDK are swallowed, so
            // callers get no sign that nothing showed.
            if (this.rewardedAd != null && this.rewardedAd.isLoaded()) {
                try {
                    this.rewardedAd.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final void destroy() {
            this.destroyed = true;
            if (this.rewardedAd != null) {
                this.rewardedAd.destroy(this.context);
                // Dropping the reference makes later isLoaded and show calls no-ops.
                this.rewardedAd = null;
            }
        }
    }

    @Override
    public final RewardAdapter loadAd(Context context, Map<String, Object> extras, Listener listener) {
        // These checks run outside the try, so whatever they throw is not turned into
        // INVALID_PARAMETER here; RewardAdapterLoader catches it as UNSPECIFIED.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(extras, "LocalExtras can not be null.");
        try {
            // A missing key or a value of another type throws inside the try and is reported as
            // INVALID_PARAMETER. Both durations must be boxed Longs.
            String placementId = (String) extras.get("placement_id");
            long timeOut = ((Long) extras.get("timeout_duration")).longValue();
            long expireTime = ((Long) extras.get("key_interstitial_expire_time")).longValue();
            if (!TextUtils.isEmpty(placementId)) {
                this.ad = new AdmobRewardVideoAd(context, placementId, listener, timeOut, expireTime);
                AdmobRewardVideoAd admobRewardVideoAd = this.ad;
                // The timeout is armed before the SDK load, so a load that never calls back still
                // ends. With timeoutMs 0 it runs as soon as the looper reaches it.
                admobRewardVideoAd.handler.postDelayed(admobRewardVideoAd.timeoutRunnable, admobRewardVideoAd.timeoutMs);
                admobRewardVideoAd.rewardedAd = MobileAds.getRewardedVideoAdInstance(admobRewardVideoAd.context);
                // The SDK listener is set before the loadAd call below, so no callback of this
                // load is missed.
                admobRewardVideoAd.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public final void onRewardedVideoAdFailedToLoad(int i) {
                        if (admobRewardVideoAd.handler != null) {
                            // Clearing the handler first keeps a timeout from following this
                            // error.
                            admobRewardVideoAd.handler.removeCallbacksAndMessages(null);
                        }
                        // Codes other than the four mapped AdRequest constants stay UNSPECIFIED.
                        RewardError rewardError = RewardError.UNSPECIFIED;
                        switch (i) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                rewardError = RewardError.NETWORK_INVALID_INTERNAL_STATE;
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                rewardError = RewardError.NETWORK_INVALID_REQUEST;
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                rewardError = RewardError.CONNECTION_ERROR;
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                rewardError = RewardError.NETWORK_NO_FILL;
                                break;
                        }
                        // Null once the timeout has fired, so a late error is dropped.
                        if (admobRewardVideoAd.listener != null) {
                            admobRewardVideoAd.listener.onRewardAdError(rewardError);
                        }
                    }

                    @Override
                    public final void onRewarded(RewardItem rewardItem) {
                        RewardItem2 rewardItem2 = new RewardItem2();
                        rewardItem2.amount = rewardItem.getAmount();
                        rewardItem2.type = rewardItem.getType();
                        admobRewardVideoAd.onRewarded();
                    }

                    @Override
                    public final void onRewardedVideoAdClosed() {
                        admobRewardVideoAd.onAdClosed();
                    }

                    @Override
                    public final void onRewardedVideoStarted() {
                        admobRewardVideoAd.onAdStarted();
                    }

                    @Override
                    public final void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public final void onRewardedVideoAdLoaded() {
                        if (admobRewardVideoAd.handler != null) {
                            admobRewardVideoAd.handler.removeCallbacksAndMessages(null);
                        }
                        // loadTime is set on each successful load before the listener, which is
                        // the loader's adapterListener, receives the ad.
                        admobRewardVideoAd.loadTime = System.currentTimeMillis();
                        if (admobRewardVideoAd.listener != null) {
                            admobRewardVideoAd.listener.onRewardAdLoaded(admobRewardVideoAd);
                        }
                    }

                    @Override
                    public final void onRewardedVideoAdOpened() {
                    }
                });
                admobRewardVideoAd.rewardedAd.loadAd(admobRewardVideoAd.placementId, new AdRequest.Builder().build());
            } else if (listener != null) {
                listener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onRewardAdError(RewardError.INVALID_PARAMETER);
            }
        }
        // this is returned even after an error was reported, so the loader keeps the adapter and
        // its cancel reaches cancelTimeout.
        return this;
    }

    /**
     * Checks only that the AdMob SDK class is on the classpath, not that an ad is loaded.
     * RewardAdapterLoader calls loadAd only when this returns true.
     */
    @Override
    public final boolean isSupported() {
        try {
            // Class.forName returns a class or throws, so a missing SDK lands in the catch and
            // yields false.
            if (Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public final void cancelTimeout() {
        // Displays nothing. The ad itself is shown through AdmobRewardVideoAd.show.
        if (this.ad != null && this.ad.handler != null) {
            // The loader's cancel uses this to stop a pending NETWORK_TIMEOUT; the SDK load itself
            // keeps running.
            this.ad.handler.removeCallbacksAndMessages(null);
        }
    }
}
