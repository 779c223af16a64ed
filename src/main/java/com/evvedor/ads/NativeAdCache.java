/*
 * Abstract base for native ad caches. Subclasses supply the unit id, strategy and option values.
 * This class builds the ads manager lazily on a worker thread, requests ads, keeps successful ones
 * in a weight-sorted list and hands them out one at a time. Listeners get start and result
 * callbacks on the main thread through NotifyStartRunnable and NotifyResultRunnable, which iterate
 * under LISTENER_LOCK. The loading flag and lastLoadTime keep loadAds from starting another
 * request while one is pending, and a stuck flag is cleared after an hour.
 */
package com.evvedor.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.commonlib.util.ThreadUtils;
import com.lib.ads.AdEventListener;
import com.lormetor.ad.util.AdValidator;
import com.options.ads.policy.check.AdEnabledChecker;
import com.renrenor.global.utils.TopCards;
import com.renrenor.launcher.stats.EventStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ellalor.credit.utils.Rights;
import org.galvalor.stark.nativeads.Listener.NativeAdsListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeAdsManager;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;

public abstract class NativeAdCache {

    protected Context context;
    /**
     * Sorted by descending weight after each successful load; every access synchronises on the
     * list itself.
     */
    protected List<NativeAd> cachedAds = new ArrayList<>();
    private NativeAdsManager adsManager;
    private Handler workHandler = null;
    private Handler mainHandler = null;
    /**
     * Set when a request starts and cleared by the listener on success or failure. loadAds also
     * resets it if the last start was over an hour ago.
     */
    public boolean loading;
    List<AdEventListener> listeners = new ArrayList<>();
    private NativeAdsListener nativeAdsListener = null;
    private long lastLoadTime;
    /**
     * Static, so shared by all caches; it guards listener add, remove and iteration by the notify
     * runnables.
     */
    static final Object LISTENER_LOCK = new Object();
    /**
     * Set at the end of initManager so later calls do nothing.
     */
    private boolean managerInitialized = false;

    public NativeAdCache(Context context) {
        this.context = context;
        workHandler = new Handler(ThreadUtils.getWorkLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public abstract String getAdUnitId(Context context);

    public abstract String getFallbackStrategyId(Context context);

    /**
     * Returns null by default, so initManager keeps the fallback strategy unless a subclass
     * overrides this method.
     */
    public String getStrategyId(Context context) {
        return null;
    }

    public abstract double getDisplayRate(Context context);

    public abstract boolean isPrepareIcon(Context context);

    public abstract boolean isPrepareBanner(Context context);

    public abstract boolean isParallelRequest(Context context);

    public abstract long getBestWaitingTime(Context context);

    public abstract long getExpiredTime(Context context);

    public abstract long getLoadCount(Context context);

    protected abstract String getExpireStrategy(Context context);

    /**
     * Runs on the work handler the first time loadAds finds no manager. Being synchronized and
     * checking managerInitialized means only one manager and listener are ever built per cache.
     */
    private synchronized void initManager() {
        if (!managerInitialized) {
            String unitId = getAdUnitId(context);
            String strategyId = getFallbackStrategyId(context);
            // The id from getStrategyId replaces the fallback only when ads are enabled and the id
            // is non-empty.
            if (AdEnabledChecker.isEnabled(context)) {
                String temp = getStrategyId(context);
                if (!TextUtils.isEmpty(temp)) {
                    strategyId = temp;
                }
            }
            boolean prepareIcon = isPrepareIcon(context);
            boolean prepareBanner = isPrepareBanner(context);
            boolean parallelRequest = isParallelRequest(context);
            long bestWaitingTime = getBestWaitingTime(context);
            long expiredTime = getExpiredTime(context);
            long loadCount = getLoadCount(context);
            String expireStrategy = getExpireStrategy(context);

            adsManager = new NativeAdsManager.Builder(context, unitId)
                    .forNativeAdSourcesByStrategy(strategyId, loadCount)
                    .withNativeAdOptions(
                            new NativeAdOptions.Builder()
                                    .setPrepareIcon(prepareIcon)
                                    .setPrepareBanner(prepareBanner)
                                    .setParallelRequest(parallelRequest)
                                    .setBestWaitingTime(bestWaitingTime)
                                    .setAdSourceExpireTimeStrategy(expireStrategy)
                                    .setExpiredTime(expiredTime)
                                    .build())
                    .build();

            nativeAdsListener = new NativeAdsListener() {

                @Override
                public void onNativeLoad(List<NativeAd> nativeAds) {
                    // A null or empty batch is routed to onNativeFail, so listeners see a failure
                    // and the failure event is logged.
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        for (int i = 0, size = nativeAds.size(); i < size; i++) {
                            NativeAd ad = nativeAds.get(i);
                            // Only ads with a main image are cached
                            if (ad != null && ad.getStaticNativeAd() != null) {
                                StaticNativeAd nativeAd = ad.getStaticNativeAd();
                                if ((nativeAd.getMainImage() != null) && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
                                    synchronized (cachedAds) {
                                        cachedAds.add(ad);
                                    }
                                }
                            }
                        }
                        // Success is posted even when no ad passed the image check and nothing new
                        // was cached.
                        if (mainHandler != null) {
                            mainHandler.post(new NotifyResultRunnable(NativeAdCache.this, true));
                        }
                        synchronized (cachedAds) {
                            if (cachedAds != null && !cachedAds.isEmpty()) {
                                // Sorting after each batch keeps the heaviest ad at index 0, which
                                // takeAds hands out first.
                                Collections.sort(cachedAds, new NativeAdWeightComparator(NativeAdCache.this));
                            }
                        }
                        EventStatistics.logEvent(context, 10061, 1);
                    } else {
                        onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    }
                    loading = false;
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    EventStatistics.logEvent(context, 10062, 1);
                    if (mainHandler != null) {
                        mainHandler.post(new NotifyResultRunnable(NativeAdCache.this, false));
                    }
                    loading = false;
                }
            };

            adsManager.setNativeAdsListener(nativeAdsListener);

            managerInitialized = true;
        }
    }

    public final void loadAds(AdEventListener listener) {
        loadAds(listener, false);
    }

    /**
     * Requests only when not already loading and when both Rights.isVIP and
     * Rights.isValid(context, 1) are false. isNewCard skips the display-rate roll.
     */
    public final void loadAds(AdEventListener listener, boolean isNewCard) {
        // A load that started more than an hour ago is treated as finished
        if (SystemClock.elapsedRealtime() - lastLoadTime > ONE_HOUR_MILLIS) {
            loading = false;
        }
        if (!loading && !Rights.isVIP(context) && !Rights.isValid(context, 1)) {
            registerListener(listener);
            // countCachedAds prunes invalid ads first, so toLoad is 1 when the cache is empty and
            // 0 otherwise. For example, one valid cached ad gives 1 - 1 = 0, and no request is
            // made.
            final int toLoad = 1 - countCachedAds();
            double probability = getDisplayRate(context);

            boolean canRequest = isNewCard || TopCards.isRateHit(probability);
            if (canRequest && toLoad > 0) {
                // The first load sets loading before posting, so a second loadAds call made before
                // the worker runs is rejected instead of queuing another init.
                if (!managerInitialized) {
                    lastLoadTime = SystemClock.elapsedRealtime();
                    loading = true;
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initManager();
                            requestAds(toLoad);
                        }
                    });
                } else {
                    // Once the manager exists, requestAds runs on the caller's thread instead of
                    // the work handler.
                    requestAds(toLoad);
                }
            }
        }
    }

    /**
     * Does nothing while adsManager is null. Otherwise it records the start time, sets loading and
     * posts the start notification before asking for loadCount ads.
     */
    private void requestAds(int loadCount) {
        if (adsManager != null) {
            lastLoadTime = SystemClock.elapsedRealtime();
            loading = true;
            if (mainHandler != null) {
                mainHandler.post(new NotifyStartRunnable(NativeAdCache.this));
            }
            adsManager.loadAds(loadCount);
        }
    }

    /**
     * Removes invalid ads in place and steps i back after each removal, so the element shifted
     * into slot i is also checked. Returns the remaining count.
     */
    public final int countCachedAds() {
        synchronized (cachedAds) {
            for (int i = 0; i < cachedAds.size(); i++) {
                NativeAd ad = cachedAds.get(i);
                if (!AdValidator.isNativeAdValid(ad)) {
                    cachedAds.remove(ad);
                    i--;
                }
            }
            return cachedAds.size();
        }
    }

    /**
     * Takes at most one valid ad from the front, discarding invalid ones on the way, and returns
     * an empty list when none is valid. Example: [invalid, A, B] yields [A] and leaves [B].
     */
    public final List<NativeAd> takeAds() {
        List<NativeAd> ads = new ArrayList<>();
        synchronized (cachedAds) {
            while (cachedAds.size() > 0) {
                NativeAd ad = cachedAds.get(0);
                if (!AdValidator.isNativeAdValid(ad)) {
                    cachedAds.remove(ad);
                } else {
                    ads.add(ad);
                    cachedAds.remove(ad);
                    if (ads.size() == 1) {
                        break;
                    }
                }
            }
        }
        int count = ads.size();
        if (count > 0) {
            EventStatistics.logEvent(context, 10059, count);
        }
        return ads;
    }

    /**
     * Ignores duplicates, so a listener passed on every loadAds call is still notified once per
     * event.
     */
    public final void registerListener(AdEventListener listener) {
        synchronized (LISTENER_LOCK) {
            if (listeners != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void unregisterListener(AdEventListener listener) {
        synchronized (LISTENER_LOCK) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 1000 * 60 * 60 = 3,600,000 ms.
     */
    private static final long ONE_HOUR_MILLIS = 1000L * 60L * 60L;
}
