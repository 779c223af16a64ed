/*
 * Keeps one rewarded ad and a list of load listeners, and on each preload either reports the
 * cached ad or starts a new request. preload calls the subclass hooks enable, initTime,
 * isOverIntervalTime and isOverIntervalCount in that order. startLoadAd lets the subclass fill a
 * RewardRequest.Builder, fills in default weights and expire extras for each placement, sorts them
 * and starts the RewardAdLoader by setting its fields. One anonymous listener receives the result,
 * stores the ad, notifies every registered listener and calls onLoaded or onFailed. destroy
 * detaches and cancels the request, releases the ad and drops the listeners.
 */
package org.ellalor.booster.reward;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.galvalor.stark.interstitial.bodensee.EventTimer;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdLoader;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.RewardNetwork;
import org.galvalor.stark.reward.RewardPlacement;
import org.galvalor.stark.reward.RewardRequest;
import org.galvalor.stark.reward.listener.RewardAdListener;
import org.galvalor.stark.reward.stats.model.RequestInfo;

/**
 * 激励视频广告加载器
 */

public abstract class RewardBaseAdLoader {

    protected static final String TAG = "RewardBaseAdLoader";
    protected static final boolean DEBUG = false;
    /**
     * Application context from the constructor, so the loader and the requests it builds do not
     * hold the caller's context.
     */
    protected Context mContext;

    protected int requestCount = -1;
    /**
     * Last ad delivered by the request listener. It is usable only while loaded, not expired and
     * not shown, the same test that preload and getRewardAd apply.
     */
    protected RewardAd interstitialAdWrapper;

    /**
     * Listeners in registration order with no duplicates by equals; both notify methods iterate
     * over a copy.
     */
    private List<RewardAdListener> mNativeAdListenerList;
    /**
     * Current request, null before the first startLoadAd and after destroy. preload reads its
     * loader's loading flag so it does not start a second request.
     */
    private RewardRequest mAdLoader;

    public RewardBaseAdLoader(Context context) {
        mContext = context.getApplicationContext();
        mNativeAdListenerList = new ArrayList<>(5);
    }

    /**
     * Registering the same listener twice has no effect, so it is notified once per event.
     */
    public void registerLoadListener(RewardAdListener listener) {
        if (!mNativeAdListenerList.contains(listener)) {
            mNativeAdListenerList.add(listener);
        }
    }

    public void unregisterLoadListener(RewardAdListener listener) {
        if (mNativeAdListenerList.contains(listener)) {
            mNativeAdListenerList.remove(listener);
        }
    }

    private void notifyLoadedListener(RewardAd wrapper) {
        if (!mNativeAdListenerList.isEmpty()) {
            // Iterating a copy lets a listener register or unregister inside its callback without
            // disturbing this loop; null entries are skipped.
            List<RewardAdListener> snapshot = new ArrayList<>(mNativeAdListenerList);
            int len = snapshot.size();
            RewardAdListener listener;
            for (int i = 0; i < len; i++) {
                listener = snapshot.get(i);
                if (listener != null) {
                    listener.onRewardAdLoaded(wrapper);
                }
            }

        }
    }

    private void notifyLoadFailListener(RewardError error) {
        if (!mNativeAdListenerList.isEmpty()) {
            List<RewardAdListener> snapshot = new ArrayList<>(mNativeAdListenerList);
            int len = snapshot.size();
            RewardAdListener listener;
            for (int i = 0; i < len; i++) {
                listener = snapshot.get(i);
                if (listener != null) {
                    listener.onRewardAdError(error);
                }
            }

        }
    }

    /**
     * 如果当前有可用的广告，直接通知监听者已加载，
     * 否则在满足间隔条件时启动广告加载。
     */
    public void preload() {
        // When the subclass disables loading, listeners get UNSPECIFIED at once, and neither
        // initTime nor a request runs.
        if (!enable()) {
            notifyLoadFailListener(RewardError.UNSPECIFIED);
            return;
        }
        // Runs before the interval and count checks below, so those checks read whatever state it
        // updates.
        initTime();
        if (interstitialAdWrapper == null || interstitialAdWrapper.isExpired() || interstitialAdWrapper.shown || !interstitialAdWrapper.isLoaded()) {
            //当前无可用的广告
            if ((mAdLoader == null || !mAdLoader.loader.loading) && isOverIntervalTime() && !isOverIntervalCount()) {
                // Starts only if no load is in flight (loading is set in startLoadAd when loading
                // begins), the time interval has passed and the count limit is not reached.
                // Otherwise preload does nothing.
                startLoadAd();
            }
        } else {
            // A usable cached ad is reported synchronously and no request is made.
            notifyLoadedListener(interstitialAdWrapper);
        }
    }

    private void startLoadAd() {
        // The builder starts with the application context and getUnitId. The subclass returns the
        // builder whose placements, expire settings, ad unit and timeout are read below.
        RewardRequest.Builder rewardRequestBuilder = buildRewardLoader(new RewardRequest.Builder(mContext, getUnitId()));
        List<RewardPlacement> placements = rewardRequestBuilder.placements;
        long expiredTime;
        RewardPlacement placement;
        for (int i = 0; i < placements.size(); i++) {

            placement = placements.get(i);
            // A negative weight gets a default from its list position. With three placements all
            // at -1, the weights become 3, 2 and 1.
            if (placement.weight < 0) {
                placement.weight = placements.size() - i;
            }
            // Per-network expire times are looked up by network key; a missing key counts as 0,
            // meaning no override.
            if (rewardRequestBuilder.expireTimes.containsKey(placement.network.key)) {
                expiredTime = rewardRequestBuilder.expireTimes.get(placement.network.key);
            } else {
                expiredTime = 0;
            }
            // Expire value precedence: a positive per-source entry, then the fixed value for
            // FACEBOOK_REWARD_VIDEO, then the builder default expireTime.
            if (expiredTime > 0) {
                placement.putExtra("key_interstitial_expire_time", expiredTime);
            } else if (placement.network == RewardNetwork.FACEBOOK_REWARD_VIDEO) {
                placement.putExtra("key_interstitial_expire_time", 2700000L);
            } else {
                placement.putExtra("key_interstitial_expire_time", rewardRequestBuilder.expireTime);
            }
        }
        // The sort runs after the default weights are filled in, so those weights take part in the
        // order.
        Collections.sort(rewardRequestBuilder.placements, new RewardRequest.WeightOrder());
        // Every call builds a new request and loader, and mAdLoader then points at the new one.
        mAdLoader = new RewardRequest(new RewardAdLoader(rewardRequestBuilder.context,
                rewardRequestBuilder.placements,
                rewardRequestBuilder.adUnit,
                rewardRequestBuilder.timeoutMs));
        mAdLoader.setListener(new RewardAdListener() {
            @Override
            public void onRewardAdError(RewardError error) {
                onFailed();
                notifyLoadFailListener(error);
            }

            @Override
            public void onRewardAdLoaded(RewardAd wrapper) {
                // The ad is stored before the listeners run, so a listener that calls getRewardAd
                // already gets it; onLoaded runs after all of them.
                interstitialAdWrapper = wrapper;
                notifyLoadedListener(wrapper);
                onLoaded();
            }
        });

        // 未在加载中时开始加载广告
        RewardAdLoader loader = mAdLoader.loader;
        if (!loader.loading) {
            Context context = loader.contextRef.get();
            RequestInfo requestInfo = loader.requestInfo;
            if (InterstitialEventsReporter.getReporter() != null && requestInfo != null && context != null) {
                // Records a timestamp for the request's session only when a reporter, request info
                // and context are all present.
                EventTimer.getInstance().recordTime(requestInfo.sessionId, 50476405);
            }
            // Resetting the index and the cancelled flag makes loadNext begin at the first
            // placement of the sorted list.
            loader.adIndex = 0;
            loader.cancelled = false;
            if (loader.placements.size() > 0) {
                // loading is set before loadNext, so a preload arriving meanwhile sees a load in
                // flight and does not start another.
                loader.loading = true;
                loader.loadNext();
            } else {
                // An empty placement list is reported as INVALID_PARAMETER instead of starting a
                // load.
                loader.notifyError(RewardError.INVALID_PARAMETER);
            }
        }
        // Called whether the load started or was rejected for having no placements.
        onStartLoad();
    }

    /**
     * Returns null unless the stored ad passes the same four checks that preload uses.
     */
    public RewardAd getRewardAd() {
        return (interstitialAdWrapper == null || interstitialAdWrapper.isExpired() || interstitialAdWrapper.shown || !interstitialAdWrapper.isLoaded()) ? null : interstitialAdWrapper;
    }


    public void destroy() {
        if (mAdLoader != null) {
            // The listener is detached before cancelling, so the anonymous listener can no longer
            // store an ad or notify anyone.
            mAdLoader.setListener(null);
            mAdLoader.loader.cancel();
        }
        if (interstitialAdWrapper != null) {
            interstitialAdWrapper.destroy();
            interstitialAdWrapper = null;
        }
        if (mNativeAdListenerList != null) {
            mNativeAdListenerList.clear();
        }
        if (mAdLoader != null) {
            mAdLoader.loader.cancel();
            mAdLoader = null;
        }
    }

    /**
     * Ad unit id passed to the RewardRequest.Builder in startLoadAd.
     */
    protected abstract String getUnitId();

    /**
     * Receives a builder seeded with context and unit id, and returns the builder whose
     * placements, expireTimes, expireTime, adUnit and timeoutMs startLoadAd uses.
     */
    protected abstract RewardRequest.Builder buildRewardLoader(RewardRequest.Builder builder);

    protected abstract void onStartLoad();

    /**
     * Called after a successful load, once the ad is stored and all listeners are notified.
     */
    protected abstract void onLoaded();

    /**
     * Called on a load error, before the listeners get the error.
     */
    protected abstract void onFailed();

    /**
     * Called on each preload that passes enable, before the interval checks.
     */
    protected abstract void initTime();

    protected abstract boolean enable();

    /**
     * Returning true blocks a new load, but a usable cached ad is still reported.
     */
    protected abstract boolean isOverIntervalCount();

    /**
     * Must return true for a new load to start.
     */
    protected abstract boolean isOverIntervalTime();

    /**
     * True when more than interval ms have passed since lastShowTime, or when now is earlier than
     * lastShowTime. With interval 3000, a gap of 5000 gives true and a gap of exactly 3000 gives
     * false.
     */
    protected boolean isOverLastShowTimeInterval(long lastShowTime, long interval) {
        long now = System.currentTimeMillis();
        long timeInterval = now - lastShowTime;
        if (timeInterval < 0 || timeInterval > interval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The limit is inclusive: a count of 3 against a maximum of 3 already counts as over.
     */
    protected boolean isOverCount(int currentCount, int maxCount) {
        return currentCount >= maxCount;
    }

    /**
     * 时间戳是否为当天
     */
    public static boolean isSameDayWithToday(long milliseconds) {
        // Zero is treated as never recorded, so it is never today; any other value is checked by
        // DateUtils.isToday against the device's current day.
        if (milliseconds == 0) {
            return false;
        }
        return DateUtils.isToday(milliseconds);
    }
}
