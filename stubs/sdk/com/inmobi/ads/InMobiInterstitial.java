package com.inmobi.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.RewardedVideo;

/**
 * Stand-in for the InMobi SDK: an interstitial (see standin.RewardedVideo); "inmobi" no-fill fails
 * with NO_FILL.
 */
public final class InMobiInterstitial {
    private final RewardedVideo ad;
    private final InterstitialAdListener2 listener;

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);
    }

    private final RewardedVideo.Callback callback = new RewardedVideo.Callback() {
        @Override
        public void onLoaded() {
            listener.onAdReceived(InMobiInterstitial.this);
            listener.onAdLoadSucceeded(InMobiInterstitial.this);
        }

        @Override
        public void onFailed() {
            listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
        }

        @Override
        public void onShown() {
            listener.onAdWillDisplay(InMobiInterstitial.this);
            listener.onAdDisplayed(InMobiInterstitial.this);
        }

        @Override
        public void onRewarded() {
            listener.onAdRewardActionCompleted(InMobiInterstitial.this, new HashMap<Object, Object>());
        }

        @Override
        public void onClosed() {
            listener.onAdDismissed(InMobiInterstitial.this);
        }
    };

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        ad = new RewardedVideo("inmobi", String.valueOf(placementId));
        this.listener = listener;
    }

    public void load() {
        ad.load(callback);
    }

    public boolean isReady() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show(callback);
    }
}
