package org.ellalor.booster.reward;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.galvalor.stark.reward.a.b_2;
import org.galvalor.stark.reward.c_2;
import org.galvalor.stark.reward.listener.a_2;
import org.galvalor.stark.reward.d_2;
import org.galvalor.stark.reward.e_2;
import org.galvalor.stark.reward.e_2$a_2$1;
import org.galvalor.stark.reward.f_2;
import org.galvalor.stark.reward.g_2;
import org.galvalor.stark.reward.h_2;

/**
 * 激励视频广告加载器
 */

public abstract class RewardBaseAdLoader {

    /**
     * Base for reward ad loaders. Subclasses supply the unit id, the request setup, the gating
     * rules (enable, interval time and count) and the load lifecycle hooks.
     */
    protected static final String TAG = "RewardBaseAdLoader";
    protected static final boolean DEBUG = false;
    protected Context mContext;

    protected int requestCount = -1;
    protected d_2 interstitialAdWrapper;

    private List<a_2> mNativeAdListenerList;
    private e_2 mAdLoader;

    public RewardBaseAdLoader(Context context) {
        // Keeps the application context, so a loader built from an Activity does not hold that
        // Activity.
        mContext = context.getApplicationContext();
        mNativeAdListenerList = new ArrayList<>(5);
    }

    /**
     * A listener is added at most once. A null entry can be added, but notifying skips it.
     */
    public void registerLoadListener(a_2 listener) {
        if (!mNativeAdListenerList.contains(listener)) {
            mNativeAdListenerList.add(listener);
        }
    }

    public void unregisterLoadListener(a_2 listener) {
        if (mNativeAdListenerList.contains(listener)) {
            mNativeAdListenerList.remove(listener);
        }
    }

    /**
     * The list size is read once, before the loop starts.
     */
    private void notifyLoadedListener(d_2 wrapper) {
        if (!mNativeAdListenerList.isEmpty()) {
            int len = mNativeAdListenerList.size();
            a_2 listener;
            for (int i = 0; i < len; i++) {
                listener = mNativeAdListenerList.get(i);
                if (listener != null) {
                    listener.onRewardAdLoaded(wrapper);
                }
            }

        }
    }

    private void notifyLoadFailListener(f_2 error) {
        if (!mNativeAdListenerList.isEmpty()) {
            int len = mNativeAdListenerList.size();
            a_2 listener;
            for (int i = 0; i < len; i++) {
                listener = mNativeAdListenerList.get(i);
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
        if (!enable()) {
            notifyLoadFailListener(f_2.UNSPECIFIED);
            return;
        }
        // Runs before the interval checks below, so a subclass can reset its counters first.
        initTime();
        // These four checks are the same ones getRewardAd and RewardUtils.isReady use.
        if (interstitialAdWrapper == null || interstitialAdWrapper.h() || interstitialAdWrapper.e || !interstitialAdWrapper.a()) {
            //当前无可用的广告
            if ((mAdLoader == null || !mAdLoader.a.b) && isOverIntervalTime() && !isOverIntervalCount()) {
                // Starts only if no load is in flight (flag b is set in startLoadAd when loading
                // begins), the time interval has passed and the count limit is not reached.
                // Otherwise preload does nothing.
                startLoadAd();
            }
        } else {
            notifyLoadedListener(interstitialAdWrapper);
        }
    }

    private void startLoadAd() {
        e_2.a_2 rewardRequestBuilder = buildRewardLoader(new e_2.a_2(mContext, getUnitId()));
        List<g_2> placements = rewardRequestBuilder.c;
        long expiredTime;
        g_2 placement;
        for (int i = 0; i < placements.size(); i++) {

            placement = placements.get(i);
            // A placement without a priority gets one from its position in the builder's list.
            // With 3 placements, indices 0, 1 and 2 get 3, 2 and 1.
            if (placement.c < 0) {
                placement.c = placements.size() - i;
            }
            if (rewardRequestBuilder.f.containsKey(placement.b.f)) {
                expiredTime = rewardRequestBuilder.f.get(placement.b.f);
            } else {
                expiredTime = 0;
            }
            // Expire value precedence: a positive per-source entry, then the fixed value for
            // FACEBOOK_REWARD_VIDEO, then the builder default e.
            if (expiredTime > 0) {
                placement.a("key_interstitial_expire_time", expiredTime);
            } else if (placement.b == c_2.FACEBOOK_REWARD_VIDEO) {
                placement.a("key_interstitial_expire_time", 2700000L);
            } else {
                placement.a("key_interstitial_expire_time", rewardRequestBuilder.e);
            }
        }
        // Sorting comes after the loop because the default priorities depend on the list order as
        // built.
        Collections.sort(rewardRequestBuilder.c, new e_2$a_2$1(rewardRequestBuilder));
        mAdLoader = new e_2(new h_2(rewardRequestBuilder.b,
                rewardRequestBuilder.c,
                rewardRequestBuilder.a,
                rewardRequestBuilder.d));
        // The listener is attached before the start step below, which can report a result at once,
        // for example when there are no placements.
        mAdLoader.a(new a_2() {
            @Override
            public void onRewardAdError(f_2 error) {
                onFailed();
                notifyLoadFailListener(error);
            }

            @Override
            public void onRewardAdLoaded(d_2 wrapper) {
                // The wrapper is stored before listeners run, so a listener calling getRewardAd
                // already sees it.
                interstitialAdWrapper = wrapper;
                notifyLoadedListener(wrapper);
                onLoaded();
            }
        });

        // 未在加载中时开始加载广告
        h_2 loader = mAdLoader.a;
        if (!loader.b) {
            Context context = loader.a.get();
            org.galvalor.stark.reward.a.a.a_2 requestInfo = loader.g;
            if (org.galvalor.stark.reward.a.c_2.a() != null && requestInfo != null && context != null) {
                b_2.a().a(requestInfo.g, 50476405);
            }
            // These two fields are reset before every start.
            loader.c = 0;
            loader.d = false;
            if (loader.e.size() > 0) {
                loader.b = true;
                loader.a();
            } else {
                loader.a(f_2.INVALID_PARAMETER);
            }
        }
        // Called even when a load was already running or failed at once.
        onStartLoad();
    }

    /**
     * Returns null unless the held ad passes the same four checks as preload.
     */
    public d_2 getRewardAd() {
        return (interstitialAdWrapper == null || interstitialAdWrapper.h() || interstitialAdWrapper.e || !interstitialAdWrapper.a()) ? null : interstitialAdWrapper;
    }


    public void destroy() {
        if (mAdLoader != null) {
            // The listener is detached first, so no load callback reaches the cleared state.
            mAdLoader.a(null);
            mAdLoader.a.c();
        }
        if (interstitialAdWrapper != null) {
            interstitialAdWrapper.c();
            interstitialAdWrapper = null;
        }
        if (mNativeAdListenerList != null) {
            mNativeAdListenerList.clear();
        }
        if (mAdLoader != null) {
            mAdLoader.a.c();
            // Cleared so the next preload builds a fresh loader.
            mAdLoader = null;
        }
    }

    protected abstract String getUnitId();

    protected abstract e_2.a_2 buildRewardLoader(e_2.a_2 builder);

    protected abstract void onStartLoad();

    protected abstract void onLoaded();

    protected abstract void onFailed();

    protected abstract void initTime();

    protected abstract boolean enable();

    protected abstract boolean isOverIntervalCount();

    protected abstract boolean isOverIntervalTime();

    /**
     * A negative difference (last show time in the future) counts as over. A difference exactly
     * equal to the interval does not. With interval 60000 and a show 30000 ms ago, the result is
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

    protected boolean isOverCount(int currentCount, int maxCount) {
        // The limit is reached at equality: 3 of max 3 counts as over.
        return currentCount >= maxCount;
    }

    /**
     * 时间戳是否为当天
     */
    public static boolean isSameDayWithToday(long milliseconds) {
        // 0 is treated as "never" and is not passed to DateUtils. Other values are compared
        // against today in the device's local time zone.
        if (milliseconds == 0) {
            return false;
        }
        return DateUtils.isToday(milliseconds);
    }
}
