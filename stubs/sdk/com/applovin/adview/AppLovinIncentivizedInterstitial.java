package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

import standin.RewardedVideo;

/**
 * Stand-in for the AppLovin SDK: a rewarded video (see standin.RewardedVideo); "applovin" no-fill
 * fails with AppLovinAdLoadListener.NO_FILL.
 */
public final class AppLovinIncentivizedInterstitial {
    private static final String ZONE = "incentivized";
    private final RewardedVideo video = new RewardedVideo("applovin", ZONE);
    private final AppLovinAd ad = new AppLovinAd() {
        @Override
        public String getZoneId() {
            return ZONE;
        }
    };

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        video.load(new Callback() {
            @Override
            public void onLoaded() {
                listener.adReceived(ad);
            }

            @Override
            public void onFailed() {
                listener.failedToReceiveAd(AppLovinAdLoadListener.NO_FILL);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return video.isLoaded();
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, final AppLovinAdClickListener clickListener) {
        video.show(new Callback() {
            @Override
            public void onShown() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
            }

            @Override
            public void onRewarded() {
                playbackListener.videoPlaybackEnded(ad, 100, true);
                rewardListener.userRewardVerified(ad, new HashMap<String, String>());
            }

            @Override
            public void onClosed() {
                displayListener.adHidden(ad);
            }
        });
    }

    private abstract static class Callback implements RewardedVideo.Callback {
        @Override
        public void onLoaded() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onRewarded() {
        }

        @Override
        public void onClosed() {
        }
    }
}
