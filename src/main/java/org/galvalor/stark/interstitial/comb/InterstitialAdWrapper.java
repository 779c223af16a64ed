/*
 * Wraps one loaded ad for a unit: either a NativeAd (TYPE_NATIVE_INTERSTITIAL) or an
 * InterstitialAd (TYPE_REAL_INTERSTITIAL), which callers assign to the public fields after
 * construction. State queries and destroy look at nativeAd first and fall back to interstitialAd.
 * A wrapper holding neither counts as expired, destroyed and shown. show() chooses its path by
 * adType: native ads go to a caller-supplied window or to NativeAdActivity, while other ads are
 * shown directly with their callbacks relayed to this wrapper's listeners. A shown full-screen ad
 * removes its wrapper from InterstitialAdCache.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.interstitial.common.RewardTerm;
import org.galvalor.stark.nativeads.NativeAd;

public class InterstitialAdWrapper {
    public static final int TYPE_NATIVE_INTERSTITIAL = 1;
    public static final String INTERSTITIAL_AD_UNIT_ID = "unitId";

    /**
     * Set by the code that loads the ad; every constructor leaves both fields null.
     */
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    private int adType;
    private Context context;
    private String unitId;
    private boolean checkFbApp;
    private int nativeAdClickStrategy;
    private String customNativeAdClickSources;
    private InterstitialAdEventListener interstitialAdEventListener;
    private RewardListener rewardListener;

    public static final int TYPE_REAL_INTERSTITIAL = 2;

    /**
     * Options a constructor does not take keep Java defaults: checkFbApp false, click strategy 0,
     * click sources null.
     */
    public InterstitialAdWrapper(Context context, int adType, String unitId) {
        this.adType = adType;
        this.unitId = unitId;
        this.context = context;
    }

    public InterstitialAdWrapper(Context context, int adType, String unitId, boolean checkFbApp) {
        this.adType = adType;
        this.unitId = unitId;
        this.context = context;
        this.checkFbApp = checkFbApp;
    }

    public InterstitialAdWrapper(Context context, int adType, String unitId, int nativeAdClickStrategy, String customNativeAdClickSources) {
        this.adType = adType;
        this.unitId = unitId;
        this.context = context;
        this.nativeAdClickStrategy = nativeAdClickStrategy;
        this.customNativeAdClickSources = customNativeAdClickSources;
    }

    public InterstitialAdWrapper(Context context, int adType, String unitId, int nativeAdClickStrategy, String customNativeAdClickSources, boolean checkFbApp) {
        this.adType = adType;
        this.unitId = unitId;
        this.context = context;
        this.nativeAdClickStrategy = nativeAdClickStrategy;
        this.customNativeAdClickSources = customNativeAdClickSources;
        this.checkFbApp = checkFbApp;
    }

    /**
     * Returns true when neither ad is set, as isDestroy and isShow do, so an empty wrapper never
     * looks usable.
     */
    public boolean isExpired() {
        if (nativeAd != null) {
            return nativeAd.isExpired();
        } else if (interstitialAd != null) {
            return interstitialAd.isExpired();
        }
        return true;
    }

    public boolean isDestroy() {
        if (nativeAd != null) {
            return nativeAd.isDestroyed();
        } else if (interstitialAd != null) {
            return interstitialAd.isDestroy();
        }
        return true;
    }

    public boolean isShow() {
        if (nativeAd != null) {
            return nativeAd.isRecordedImpression();
        } else if (interstitialAd != null) {
            return interstitialAd.isShown();
        }
        return true;
    }

    @Deprecated
    public void clear(View view) {
        if (nativeAd != null) {
            nativeAd.clear(view);
            nativeAd.setNativeEventListener(null);
        }
    }

    /**
     * Only one ad is destroyed; if both fields are set, nativeAd is destroyed and interstitialAd
     * is left alone.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(null);
            nativeAd.destroy();
        } else if (interstitialAd != null) {
            interstitialAd.setAdEventListener(null);
            interstitialAd.destroy();
        }
    }

    public int getAdType() {
        return adType;
    }

    public String getCustomNativeAdClickSources() {
        return customNativeAdClickSources;
    }

    public InterstitialAdEventListener getInterstitialAdEventListener() {
        return interstitialAdEventListener;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener interstitialAdEventListener) {
        this.interstitialAdEventListener = interstitialAdEventListener;
    }

    public int getNativeAdClickStrategy() {
        return nativeAdClickStrategy;
    }

    public RewardListener getRewardListener() {
        return rewardListener;
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public String getUnitId() {
        return unitId;
    }

    public void show() {

        show(null);
    }

    public void show(CustomNativeInterstitialAdWindow customNativeInterstitialAdWindow) {
        // The native path does nothing when nativeAd is null. With a custom window the caller
        // shows the ad itself; otherwise NativeAdActivity is started and receives only the unit id
        // as an extra.
        if (adType == TYPE_NATIVE_INTERSTITIAL) {
            if (nativeAd != null) {
                if (customNativeInterstitialAdWindow != null) {
                    customNativeInterstitialAdWindow.onShowCustomNativeInterstitialAd(context, nativeAd);
                } else {
                    Intent intent = new Intent(context, NativeAdActivity.class);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity, such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(INTERSTITIAL_AD_UNIT_ID, unitId);
                    context.startActivity(intent);
                }
            }
        } else {
            // Every adType other than TYPE_NATIVE_INTERSTITIAL takes this path; an ad that is not
            // ready is not shown, and no callback reports it.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.setAdEventListener(new InterstitialAd.InterstitialEventListener() {

                    @Override
                    public final void onInterstitialAdClicked(InterstitialAd interstitialAd) {
                        // The listener field is read when each callback fires, so a listener set
                        // after show() still receives later events.
                        if (interstitialAdEventListener != null) {
                            interstitialAdEventListener.onInterstitialAdClicked();
                        }
                    }

                    @Override
                    public final void onInterstitialAdClosed() {
                        if (interstitialAdEventListener != null) {
                            interstitialAdEventListener.onInterstitialAdClosed();
                        }
                    }

                    @Override
                    public final void onInterstitialAdShow(InterstitialAd interstitialAd) {
                        if (interstitialAdEventListener != null) {
                            interstitialAdEventListener.onInterstitialAdShow();
                        }
                        // The wrapper is taken out of the cache once its ad is displayed, so the
                        // cache no longer holds a shown ad.
                        InterstitialAdCache.getInstance().removeAd(unitId, InterstitialAdWrapper.this);
                    }
                });
                interstitialAd.setOnRewardVideoListener(new InterstitialAd.onRewardVideoListener() {
                    @Override
                    public final void onFailed() {
                        // Reward callbacks go only to rewardListener; nothing is passed on while
                        // it is null.
                        if (rewardListener != null) {
                            rewardListener.onFailed();
                        }
                    }

                    @Override
                    public final void onRewarded(RewardTerm term) {
                        if (rewardListener != null) {
                            rewardListener.onRewarded(term);
                        }
                    }

                    @Override
                    public final void onRewardedVideoCompleted() {
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoCompleted();
                        }
                    }
                });
                // Shown once its listeners are set, so that no event of a network that reports at
                // once is lost.
                interstitialAd.show();
            }
        }
    }


    /**
     * Lets a caller display a native ad in its own UI instead of NativeAdActivity; show(null)
     * falls back to the activity.
     */
    public interface CustomNativeInterstitialAdWindow {
        void onShowCustomNativeInterstitialAd(Context context, NativeAd nativeAd);
    }

    public interface InterstitialAdEventListener {
        void onInterstitialAdClicked();

        void onInterstitialAdShow();

        void onInterstitialAdClosed();
    }

    public interface RewardListener {
        void onFailed();

        void onRewarded(RewardTerm config);

        void onRewardedVideoCompleted();
    }
}
