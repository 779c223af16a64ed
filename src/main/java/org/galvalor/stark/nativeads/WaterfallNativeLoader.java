/*
 * Loads one native ad by walking tiers of ad networks in order. Each tier becomes a WaterfallSlot
 * that asks all its networks at once, except networks whose weight is already cached for that
 * tier. A slot settles when the top-weight network answers, when every higher weight has failed,
 * or when its timer fires or all answers are in. It then calls back into LoadCallback. The first
 * ad accepted is delivered, with its images pre-cached if the options ask for that; ads that
 * arrive later are put in NativeAdQueue. A failed tier moves the walk to the next tier, and
 * running past the last tier reports NETWORK_NO_FILL.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.f.NativeAdSourceEventDispatcher;
import org.galvalor.stark.netconfig.Preconditions;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.stark.nativeads.cache.NativeAdQueue;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ErrorEvent;
import org.galvalor.stark.core.event.LoadEvent;

public final class WaterfallNativeLoader extends AdLoaderBase {

    /**
     * Each inner list is one tier of network entries. waterfallIndex is the tier being requested
     * and starts at -1 so that the first requestNext() lands on 0.
     */
    private ArrayList<ArrayList<NetworkEntry>> waterfall;
    /**
     * Slots keyed by tier index; isReady() is true while this is non-empty.
     */
    private SparseArray<WaterfallSlot> pendingRequests;

    private int waterfallIndex;
    private long bestWaitingTime;
    /**
     * Set by the first ad accepted. After that, any ad from any tier goes to NativeAdQueue under
     * unitId + tier index instead of to the listener.
     */
    private boolean adsCached;
    /**
     * Package-visible so WaterfallImageCallback can mark the load ended after the image download.
     */
    boolean finished;
    Context context;
    String unitId;
    private AdLoaderParameters loaderParameters;
    private LoadCallback requestCallback;

    public WaterfallNativeLoader(Context context, AdLoaderParameters loaderParameters) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        this.context = context.getApplicationContext();
        this.loaderParameters = loaderParameters;
        unitId = this.loaderParameters.getUnitId();
        // A fresh session id is written into the shared parameters for each loader, and
        // requestNext copies it into every network request.
        this.loaderParameters.setSessionId(UUID.randomUUID().toString());
        waterfall = this.loaderParameters.getWaterflowList();
        pendingRequests = new SparseArray<>();
        bestWaitingTime = this.loaderParameters.getNativeAdOptions().getBestWaitingTime();
        requestCallback = new LoadCallback() {
            @Override
            public void onCached(NativeAd nativeAd, int waterfallIndex) {
                // Reached from the slot timer, which passes null when no cached ad was found; the
                // walk moves to the next tier. Unlike onFailed, this slot is not removed here, but
                // it is cleared with the others once an ad is accepted.
                if (nativeAd == null) {
                    requestNext();
                    return;
                }
                // onCached and onLoaded share the same acceptance logic; only their handling of a
                // null ad differs.
                if (adsCached) {
                    NativeAdQueue.getInstance().add(unitId + waterfallIndex, nativeAd);
                } else {
                    adsCached = true;
                    // Index 1 with RESULT_0K marks success in the error event, where failures and
                    // cancellation pass 0.
                    trackError(1, NativeErrorCode.RESULT_0K);

                    boolean firstLoadPrepareBanner = loaderParameters.getNativeAdOptions().shouldPrepareBanner();
                    boolean firstLoadPrepareIcon = loaderParameters.getNativeAdOptions().shouldPrepareIcon();
                    StaticNativeAd baseNativeAd = nativeAd.getStaticNativeAd();
                    NativeImage mainImage = baseNativeAd.getMainImage();
                    NativeImage iconImage = baseNativeAd.getIconImage();

                    boolean cachedBanner = true;
                    // An image counts as missing only when its preparation option is on and its
                    // drawable is still null. With both options off, the ad is delivered at once.
                    if (firstLoadPrepareBanner && (mainImage.getDrawable() == null)) {
                        cachedBanner = false;
                    }

                    boolean cachedIcon = true;
                    if (firstLoadPrepareIcon && (iconImage.getDrawable() == null)) {
                        cachedIcon = false;
                    }

                    if (cachedBanner && cachedIcon) {
                        finished = true;
                        //回调ad加载完成
                        if (listener != null) {
                            listener.onNativeLoad(nativeAd);
                            listener = null;
                        }
                        trackLoaded(baseNativeAd);
                    } else {
                        //需要自动去下载图片
                        String mainImageUrl = mainImage.getUrl();
                        String iconImageUrl = iconImage.getUrl();
                        List<String> cachedImage = new ArrayList<>();
                        if (firstLoadPrepareBanner && !TextUtils.isEmpty(mainImageUrl)) {
                            cachedImage.add(mainImageUrl);
                        }
                        if (firstLoadPrepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
                            cachedImage.add(iconImageUrl);
                        }
                        // Images are downloaded only for the required kinds with non-empty URLs;
                        // WaterfallImageCallback then finishes the load and delivers the ad.
                        if (!cachedImage.isEmpty()) {
                            NativeImageHelper.preCacheImages(WaterfallNativeLoader.this.context, cachedImage, new WaterfallImageCallback(WaterfallNativeLoader.this, mainImageUrl, baseNativeAd, iconImageUrl, nativeAd));
                        } else {
                            //没有图片需要下载上报曝光，加载成功回调
                            NativeAdSourceEventDispatcher.getInstance().onAdImpressed(loaderParameters.getUnitId(), baseNativeAd.getCustomEventType());
                            finished = true;
                            //回调ad加载完成
                            if (listener != null) {
                                listener.onNativeLoad(nativeAd);
                                listener = null;
                            }
                        }
                    }
                }
                //取消所有可取消的操作
                int pSize = pendingRequests.size();
                if (pendingRequests.size() > 0) {
                    for (int i = 0; i < pSize; i++) {
                        int requestSlotPlacement = pendingRequests.keyAt(i);
                        WaterfallSlot requestSlot = pendingRequests.get(requestSlotPlacement);
                        if (requestSlot != null) {
                            requestSlot.cancel();
                        }
                    }
                }
                pendingRequests.clear();
            }

            @Override
            public void onLoaded(NativeAd nativeAd, int waterfallIndex) {
                if (nativeAd == null) {
                    // A null ad, for example from deliver() when polling the slot's key finds
                    // nothing, is handled as a failed tier.
                    onFailed(waterfallIndex);
                    return;
                }
                if (adsCached) {
                    NativeAdQueue.getInstance().add(unitId + waterfallIndex, nativeAd);
                } else {
                    adsCached = true;
                    trackError(1, NativeErrorCode.RESULT_0K);

                    boolean firstLoadPrepareBanner = loaderParameters.getNativeAdOptions().shouldPrepareBanner();
                    boolean firstLoadPrepareIcon = loaderParameters.getNativeAdOptions().shouldPrepareIcon();
                    StaticNativeAd baseNativeAd = nativeAd.getStaticNativeAd();
                    NativeImage mainImage = baseNativeAd.getMainImage();
                    NativeImage iconImage = baseNativeAd.getIconImage();

                    boolean cachedBanner = true;
                    if (firstLoadPrepareBanner && (mainImage.getDrawable() == null)) {
                        cachedBanner = false;
                    }

                    boolean cachedIcon = true;
                    if (firstLoadPrepareIcon && (iconImage.getDrawable() == null)) {
                        cachedIcon = false;
                    }

                    if (cachedBanner && cachedIcon) {
                        finished = true;
                        //回调ad加载完成
                        if (listener != null) {
                            listener.onNativeLoad(nativeAd);
                            listener = null;
                        }
                        trackLoaded(baseNativeAd);
                    } else {
                        //需要自动去下载图片
                        String mainImageUrl = mainImage.getUrl();
                        String iconImageUrl = iconImage.getUrl();
                        List<String> cachedImage = new ArrayList<>();
                        if (firstLoadPrepareBanner && !TextUtils.isEmpty(mainImageUrl)) {
                            cachedImage.add(mainImageUrl);
                        }
                        if (firstLoadPrepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
                            cachedImage.add(iconImageUrl);
                        }
                        if (!cachedImage.isEmpty()) {
                            NativeImageHelper.preCacheImages(WaterfallNativeLoader.this.context, cachedImage, new WaterfallImageCallback(WaterfallNativeLoader.this, mainImageUrl, baseNativeAd, iconImageUrl, nativeAd));
                        } else {
                            //没有图片需要下载上报曝光，加载成功回调
                            NativeAdSourceEventDispatcher.getInstance().onAdImpressed(loaderParameters.getUnitId(), baseNativeAd.getCustomEventType());
                            finished = true;
                            //回调ad加载完成
                            if (listener != null) {
                                listener.onNativeLoad(nativeAd);
                                listener = null;
                            }
                        }
                    }
                }

                //取消所有可取消的操作
                int pSize = pendingRequests.size();
                if (pendingRequests.size() > 0) {
                    for (int i = 0; i < pSize; i++) {
                        int requestSlotPlacement = pendingRequests.keyAt(i);
                        WaterfallSlot requestSlot = pendingRequests.get(requestSlotPlacement);
                        if (requestSlot != null) {
                            requestSlot.cancel();
                        }
                    }
                }
                pendingRequests.clear();
            }

            @Override
            public void onFailed(int waterfallIndex) {
                // Cancelling the slot before removing it stops its timer, so a failed tier cannot
                // later fire onCached as well.
                WaterfallSlot remove = pendingRequests.get(waterfallIndex);
                if (remove != null) {
                    remove.cancel();
                }
                pendingRequests.remove(waterfallIndex);
                requestNext();
            }
        };
    }

    @Override
    public final void destroy() {
        // Entry point of the waterfall, called from StarkNativeLoader.startLoader. Preparation
        // runs before any checks.
        AdRequestHelper.prepareRequest(context, loaderParameters);
        //没有可用的waterfall
        if (waterfall == null || waterfall.isEmpty()) {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
            return;
        }

        //sdk是否已经disable,检测联网状态环境是否满足
        if (AdUtils.isSdkEnabled() && !AdUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
            }
            return;
        }

        // A loader with pending slots or an ended load is not restarted.
        if (isReady()) {
            return;
        }

        //从第一个开始
        waterfallIndex = -1;
        requestNext();
    }

    private void requestNext() {
        //检测waterfall是否已经请求完，请求完结回调失败
        waterfallIndex++;
        if (waterfallIndex >= waterfall.size()) {
            //标记为请求结束
            finished = true;
            //回调失败
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
            trackError(0, NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        ArrayList<NetworkEntry> networkEntries = waterfall.get(waterfallIndex);
        WaterfallSlot requestSlot = new WaterfallSlot(context, loaderParameters, networkEntries, waterfallIndex, bestWaitingTime);
        // The slot is registered before any early return, so isReady() holds while it is being
        // settled.
        pendingRequests.put(waterfallIndex, requestSlot);
        requestSlot.callback = requestCallback;

        /**
         * 根据weight请求ad
         */
        if (requestSlot.networks == null || requestSlot.networks.isEmpty()) {
            if (requestSlot.callback != null) {
                requestSlot.callback.onFailed(requestSlot.waterfallIndex);
            }
            return;
        }

        //是否有可以直接请求成功的缓存广告
        NativeAd nativeAdFromCache = NativeAdQueue.getInstance().peek(requestSlot.getCacheKey());
        // A cached ad for this tier is used right away only if its weight equals the tier's top
        // weight. Weights are compared with float equality.
        boolean hasUseableCache = nativeAdFromCache != null && nativeAdFromCache.getStaticNativeAd().getWeight() == requestSlot.topWeight;
        if (hasUseableCache) {
            nativeAdFromCache = NativeAdQueue.getInstance().poll(requestSlot.getCacheKey());
            if (requestSlot.callback != null) {
                requestSlot.callback.onLoaded(nativeAdFromCache, requestSlot.waterfallIndex);
            }
            return;
        }

        // The timer starts only for a positive wait. With a wait of 0, no message is queued, so
        // hasMessages(0) is false and the first non-top ad is delivered at once.
        if (requestSlot.timeout > 0) {
            requestSlot.timeoutHandler.sendEmptyMessageDelayed(0, requestSlot.timeout);
        }

        //过滤掉已经在缓存中存在的广告请求
        List<NetworkEntry> copyNetworks = new ArrayList<>();
        if (requestSlot.networks != null && !requestSlot.networks.isEmpty()) {
            int networkCount = requestSlot.networks.size();
            List<NativeAd> useableCache = NativeAdQueue.getInstance().getAll(requestSlot.getCacheKey());
            for (int i = 0; i < networkCount; i++) {
                NetworkEntry networkEntry = requestSlot.networks.get(i);
                if (networkEntry == null) {
                    continue;
                }
                float sourceWeight = networkEntry.getWeight();
                // A network is skipped when an ad of the same weight is already cached for this
                // tier. If every network is skipped, pendingCount starts at 0, and only the timer
                // can settle the slot.
                if (!WaterfallSlot.containsWeight(useableCache, sourceWeight)) {
                    copyNetworks.add(networkEntry);
                }
            }
        }

        /**
         * 异步请求各个元素的sdk广告
         */
        int len = copyNetworks.size();
        // Counts the outstanding network answers; the last one to succeed or fail calls deliver().
        requestSlot.pendingCount = new AtomicInteger(len);
        for (int i = 0; i < len; i++) {
            final NetworkEntry item = copyNetworks.get(i);
            Map<String, Object> extras = item.getExtras();
            final NativeAdRequest requestParameters = new NativeAdRequest();
            if (extras.containsKey("placement_id")) {
                requestParameters.placementId = (String) extras.get("placement_id");
            }

            //没有可用的缓存,直接通过网络去请求
            AdLoaderParameters requestLoaderParameters = requestSlot.loaderParameters;
            long timeout = requestLoaderParameters.getNativeAdOptions().getBestWaitingTime();//请求超时
            requestParameters.prepareBanner = requestLoaderParameters.getNativeAdOptions().shouldPrepareBanner();//是否加载大图
            requestParameters.prepareIcon = requestLoaderParameters.getNativeAdOptions().shouldPrepareIcon();//是否加载了icon
            requestParameters.unitId = requestLoaderParameters.getUnitId();//广告位id
            requestParameters.count = 1;//请求广告的数量
            requestParameters.price = item.getTimeoutDuration();//倒计时时长
            requestLoaderParameters.getNativeAdOptions().isSupMediaView();
            requestParameters.muted = requestLoaderParameters.getNativeAdOptions().isMuted();

            if (!TextUtils.isEmpty(requestLoaderParameters.getSessionId())) {
                requestParameters.sessionId = requestLoaderParameters.getSessionId();
            }

            requestParameters.requestType = 1;

            // The request travels to the network adapter inside the entry's extras under this key,
            // spelled as it stands; the two union keys below go the same way.
            extras.put("request_paramters", requestParameters);

            extras.put("union_recommend_category_id", requestLoaderParameters.getNativeAdOptions().getCategoryId());
            extras.put("union_recommend_force_match_category", requestLoaderParameters.getNativeAdOptions().isForceMatchCategory());
            final float weight = item.getWeight();
            AdLoaderParameters.AtheneTracker.loadNativeAd(requestSlot.context, item, new CustomEventNative.CustomEventNativeListener() {
                @Override
                public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {
                    if (nativeAds == null || nativeAds.isEmpty()) {
                        onNativeAdFailed(NativeErrorCode.INTERNAL_ERROR);
                        return;
                    }

                    // Only the first ad in a network's answer is used.
                    NativeAd nativeAd = new NativeAd(requestSlot.context, requestSlot.unitId, nativeAds.get(0));
                    int count = requestSlot.pendingCount.decrementAndGet();
                    // After the slot has settled, late ads are cached for the tier's key so that a
                    // later load can use them.
                    if (requestSlot.finished) {
                        NativeAdQueue.getInstance().add(requestSlot.getCacheKey(), nativeAd);
                    } else {
                        // The top-weight network's ad settles the slot at once.
                        if (nativeAd.getStaticNativeAd().getWeight() == requestSlot.topWeight) {
                            requestSlot.finished = true;
                            if (requestSlot.callback != null) {
                                requestSlot.callback.onLoaded(nativeAd, requestSlot.waterfallIndex);
                            }
                        } else {
                            boolean betterIsFailed = false;
                            if (!requestSlot.failedWeights.isEmpty()) {
                                // failedWeights中已经包含所有比当前请求的广告源权重大的广告源，即前面的都失败了
                                int size = requestSlot.failedWeights.size();
                                int topCount = 0;
                                float thisWeight = nativeAd.getStaticNativeAd().getWeight();

                                // 已经失败的广告源中比这个广告源权重高的个数
                                for (int i = 0; i < size; i++) {
                                    if (requestSlot.failedWeights.get(i) > thisWeight) {
                                        topCount++;
                                    }
                                }

                                // 全失败了
                                betterIsFailed = topCount == requestSlot.topWeight - thisWeight;
                            }

                            if (betterIsFailed) {
                                // 已经无更高可能性
                                requestSlot.finished = true;
                                if (requestSlot.callback != null) {
                                    requestSlot.callback.onLoaded(nativeAd, requestSlot.waterfallIndex);
                                }
                            } else {
                                //更高可能并未失败
                                if (!requestSlot.timeoutHandler.hasMessages(0)) {
                                    // 已超时
                                    requestSlot.finished = true;
                                    if (requestSlot.callback != null) {
                                        requestSlot.callback.onLoaded(nativeAd, requestSlot.waterfallIndex);
                                    }
                                } else {
                                    // 缓存
                                    NativeAdQueue.getInstance().add(requestSlot.getCacheKey(), nativeAd);
                                }
                            }
                        }
                    }

                    // deliver() does nothing if the slot has already settled, so reaching 0 after
                    // a delivery has no effect.
                    if (count <= 0) {
                        requestSlot.deliver();
                    }
                }

                @Override
                public void onNativeAdFailed(NativeErrorCode errorCode) {
                    // Failed weights are kept sorted high to low; the success path counts the ones
                    // above an ad's weight.
                    requestSlot.failedWeights.add(weight);
                    Collections.sort(requestSlot.failedWeights, new Comparator<Float>() {
                        @Override
                        public int compare(Float lhs, Float rhs) {
                            return rhs.compareTo(lhs);
                        }
                    });
                    if (requestSlot.pendingCount.decrementAndGet() <= 0) {
                        requestSlot.deliver();
                    }
                }
            });
        }
    }

    @Override
    public final boolean isReady() {
        // True while any slot is registered or once the load has ended;
        // StarkNativeLoader.isLoading relies on this.
        return pendingRequests.size() != 0 || finished;
    }

    @Override
    public final void loadAd() {
        // Used as cancellation: only an unfinished load reports LOADER_CANCEL. Dropping the
        // listener silences later results, but pending slots are not cancelled here.
        if (!finished) {
            trackError(0, NativeErrorCode.LOADER_CANCEL);
        }
        finished = true;
        listener = null;
    }

    /**
     * Package-visible because WaterfallImageCallback reports the load after images are cached.
     */
    void trackLoaded(StaticNativeAd staticNativeAd) {
        //上报加载成功和广告信息
        EventReporter.report(context, new LoadEvent(staticNativeAd.getTrackKey())
                .withResult(staticNativeAd.getRequestParameter(),
                        staticNativeAd.getCustomEventType().mId,
                        staticNativeAd.getAdId(), NativeErrorCode.RESULT_0K)
                .withTag("0"));
    }

    private void trackError(int index, NativeErrorCode error) {
        //广告上报，这里需要区分错误的类型
        if (context != null) {
            EventReporter.report(context, new ErrorEvent()
                    .withParams(loaderParameters)
                    .withType(1)
                    .withIndex(index)
                    .withErrorCode(error));//上报错误码
        }
    }

    /**
     * onLoaded is used for a network result or a poll after all answers are in, onCached when the
     * slot timer fires, and onFailed when a tier produced nothing.
     */
    interface LoadCallback {
        void onFailed(int waterfallIndex);

        void onLoaded(NativeAd nativeAd, int waterfallIndex);

        void onCached(NativeAd nativeAd, int waterfallIndex);
    }


    static final class WaterfallSlot {
        String unitId;
        Context context;
        long timeout;
        int waterfallIndex;
        AdLoaderParameters loaderParameters;
        LoadCallback callback;
        Handler timeoutHandler;
        List<Float> failedWeights;
        AtomicInteger pendingCount;
        boolean finished;
        ArrayList<NetworkEntry> networks;
        /**
         * Taken from the first network entry and used as the weight that settles the slot at once;
         * it stays 0 when the tier is empty.
         */
        float topWeight;

        public WaterfallSlot(Context context, AdLoaderParameters loaderParameters, ArrayList<NetworkEntry> networks, int waterfallIndex, long bestWaitingTime) {
            this.context = context;
            this.unitId = loaderParameters.getUnitId();
            this.loaderParameters = loaderParameters;
            this.networks = networks;
            timeout = bestWaitingTime;
            this.waterfallIndex = waterfallIndex;
            failedWeights = new ArrayList<>(5);
            if (this.networks != null && !this.networks.isEmpty()) {
                topWeight = this.networks.get(0).getWeight();
            }
            // Runs on the main looper. When the wait ends before the slot has settled, it takes
            // any cached ad for this tier (null if none) and reports it through onCached.
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (finished) {
                        return;
                    }

                    NativeAd nativeAd = null;
                    String key = getCacheKey();
                    // The emptiness check covers the whole queue, while poll uses this slot's key,
                    // so the result can still be null.
                    if (!NativeAdQueue.getInstance().isEmpty()) {
                        nativeAd = NativeAdQueue.getInstance().poll(key);
                    }

                    finished = true;

                    if (callback != null) {
                        callback.onCached(nativeAd, waterfallIndex);
                    }
                }
            };
        }

        final String getCacheKey() {
            // Plain concatenation, for example unit "abc" and tier 2 give "abc2".
            return unitId + waterfallIndex;
        }

        static boolean containsWeight(List<NativeAd> cachedAds, float weight) {
            if (cachedAds == null || cachedAds.isEmpty()) {
                return false;
            }
            int len = cachedAds.size();
            for (int i = 0; i < len; i++) {
                NativeAd nativeAd = cachedAds.get(i);
                if (nativeAd == null) continue;
                // Exact float equality, the same test requestNext uses when choosing the networks
                // to request.
                if (nativeAd.getStaticNativeAd().getWeight() == weight) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Called when every network has answered. It settles the slot once: it stops the timer and
         * hands over the tier's cached ad through onLoaded, which forwards null to onFailed, or
         * reports onFailed when the queue is empty.
         */
        final void deliver() {
            if (!finished) {
                timeoutHandler.removeCallbacksAndMessages(null);
                finished = true;
                if (!NativeAdQueue.getInstance().isEmpty()) {
                    NativeAd nativeAd = NativeAdQueue.getInstance().poll(getCacheKey());
                    if (callback != null) {
                        callback.onLoaded(nativeAd, waterfallIndex);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(waterfallIndex);
                    }
                }
            }
        }

        public final void cancel() {
            // Dropping the callback means any network answer still in flight only fills the cache
            // and never reaches the loader.
            finished = true;
            timeoutHandler.removeCallbacksAndMessages(null);
            callback = null;
        }
    }

}
