/*
 * Loads a native ad by requesting every eligible network at once and choosing among the answers by
 * weight. destroy may serve a pooled ad of the preferred weight. Otherwise it sends requests to
 * the networks whose weight is not already in the cache and arms a timeout on TimeoutHandler. Each
 * response decrements pendingCount, and an ad is taken when its weight equals currentWeight or
 * when isSelectedNetwork finds that all heavier networks dropped out; other ads are pooled. The
 * timeout or the last response falls back to pooled ads, and deliverAd pre-caches images before
 * notifying the listener.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ErrorEvent;
import org.galvalor.stark.core.event.LoadEvent;
import org.galvalor.stark.f.NativeAdSourceEventDispatcher;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.stark.nativeads.cache.NativeAdCache;

/**
 * 瀑布流网络请求策略
 */
final class WaterfallAdLoader extends AdLoaderBase {
    /**
     * Set once a round has settled (ad delivered, failure reported or cancelled). Later responses
     * are then pooled instead of delivered.
     */
    boolean loaded;
    /**
     * Set when the waiting time elapses. After that, any ad the deduplicator accepts is taken
     * whatever its weight.
     */
    boolean timedOut;
    Context context;
    AdLoaderParameters params;
    String unitId;
    /**
     * Weight of the first configured network, which is the preferred weight for the current round.
     */
    float currentWeight = 1.0f;
    /**
     * Created with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs this loader, and that thread must have one.
     */
    TimeoutHandler handler;
    /**
     * Counts the network responses still outstanding in the current round. Reaching 0 triggers
     * handleTimeout if nothing was delivered.
     */
    AtomicInteger pendingCount;
    /**
     * Weights of networks that failed or returned duplicates, kept sorted from highest to lowest
     * for isSelectedNetwork.
     */
    List<Float> weights = new ArrayList<>();
    private boolean loading;
    /**
     * Delay before the timeout message, read from the best-waiting-time option.
     * sendEmptyMessageDelayed treats it as milliseconds.
     */
    private long waitingTime;

    public WaterfallAdLoader(Context context, AdLoaderParameters params) {
        this.context = context;
        this.params = params;
        handler = new TimeoutHandler();
        unitId = params.getUnitId();
        waitingTime = params.getNativeAdOptions().getBestWaitingTime();
        params.setSessionId(UUID.randomUUID().toString());
    }

    /**
     * Starts a round. A connection failure or an empty network list removes pending timeouts and
     * ends the round at once. A call made while a round is loading does nothing.
     */
    @Override
    public void destroy() {
        AdRequestHelper.prepareRequest(context, params);

        if (AdUtils.isSdkEnabled() && !AdUtils.isNetworkAvailable(context)) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
                listener = null;
            }
            finishWithError(NativeErrorCode.CONNECTION_ERROR);
            return;
        }

        if (params.getNativeNetworks().isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                listener = null;
            }
            finishWithError(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return;
        }

        if (loading) {
            return;
        }

        // The first entry's weight is the one a response must match to be taken at once before the
        // timeout.
        currentWeight = params.getNativeNetworks().get(0).getWeight();

        loading = true;
        loaded = false;
        timedOut = false;
        weights.clear();
        ArrayList<NativeAd> cache = NativeAdCache.getInstance().drainAds(unitId);
        if (cache != null && !cache.isEmpty()) {
            final NativeAd cachedAd = cache.get(0);
            if (cachedAd != null && cachedAd.getStaticNativeAd().getWeight() == currentWeight) {
                // If the first pooled ad has the preferred weight, loadFromCache polls an ad and
                // ends the round without any network request.
                if (loadFromCache(true)) {
                    return;
                }
            }
        }

        List<NetworkEntry> networks = new ArrayList<>();
        List<NetworkEntry> nativeNetworks = params.getNativeNetworks();
        if (nativeNetworks != null && !nativeNetworks.isEmpty()) {
            int size = nativeNetworks.size();
            // The cache is read again, and any network whose weight already appears among pooled
            // ads is skipped. Example: networks weighted 5, 3 and 1 with a pooled ad of weight 3
            // request only the 5 and 1 networks.
            cache = NativeAdCache.getInstance().drainAds(unitId);
            for (int i = 0; i < size; i++) {
                NetworkEntry entry = params.getNativeNetworks().get(i);
                if (entry != null) {
                    if (!containsWeight(cache, entry.getWeight())) {
                        networks.add(entry);
                    }
                }
            }
        }

        final int count = networks.size();
        if (count > 0) {
            // Recreated each round with the number of requests about to be sent.
            pendingCount = new AtomicInteger(count);

            for (int i = 0; i < count; i++) {
                final NetworkEntry network = networks.get(i);
                if (network != null) {
                    Map<String, Object> extras = network.getExtras();

                    NativeAdRequest request = new NativeAdRequest();
                    if (extras.containsKey("placement_id")) {
                        request.placementId = (String) extras.get("placement_id");
                    }
                    request.gender = params.getNativeAdOptions().getGender();
                    request.containerType = params.getNativeAdOptions().getNativeAdContainerType();
                    request.count = 1;
                    request.price = network.getTimeoutDuration();
                    request.prepareBanner = params.getNativeAdOptions().shouldPrepareBanner();
                    request.prepareIcon = params.getNativeAdOptions().shouldPrepareIcon();
                    params.getNativeAdOptions().getBestWaitingTime();
                    params.getNativeAdOptions().isSupMediaView();
                    boolean videoMuted = params.getNativeAdOptions().isMuted();
                    request.muted = videoMuted;
                    request.unitId = params.getUnitId();

                    if (!TextUtils.isEmpty(params.getSessionId())) {
                        request.sessionId = params.getSessionId();
                    }
                    // Requests from this loader are marked as bidding requests (1).
                    request.requestType = 1;

                    extras.put("request_paramters", request);
                    extras.put("union_recommend_category_id", params.getNativeAdOptions().getCategoryId());
                    extras.put("union_recommend_force_match_category", params.getNativeAdOptions().isForceMatchCategory());

                    NativeAdSourceEventDispatcher.getInstance().onAdLoaded(params.getUnitId(), network.getType());
                    AdLoaderParameters.AtheneTracker.loadNativeAd(context, network, new CustomEventNative.CustomEventNativeListener() {
                        @Override
                        public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {

                            // Decremented first, so a count of 0 means this was the last
                            // outstanding response.
                            final int count = pendingCount.decrementAndGet();
                            if (nativeAds != null && !nativeAds.isEmpty()) {
                                final NativeAd ad = new NativeAd(context, unitId, nativeAds.get(0));

                                NativeAdSourceEventDispatcher.getInstance().onAdImpressed(params.getUnitId(), network.getType());
                                if (!loaded) {
                                    // After the timeout, the first ad the deduplicator accepts
                                    // wins whatever its weight. If it is rejected and this was the
                                    // last response, handleTimeout falls back to the cache.
                                    if (timedOut) {
                                        NativeAd dedup = AdDeduplicator.getInstance().tryAdd(ad, network);
                                        if (dedup != null) {
                                            loaded = true;
                                            // When images must be prepared, only the timeout
                                            // message is removed and deliverAd finishes the round
                                            // after caching images. Otherwise all pending messages
                                            // are dropped and the ad is delivered at once.
                                            if (needsPreparation()) {
                                                handler.removeMessages(1);
                                                deliverAd(ad, false);
                                            } else {
                                                handler.removeCallbacksAndMessages(null);
                                                if (listener != null) {
                                                    listener.onNativeLoad(ad);
                                                    listener = null;
                                                }
                                                finishSuccess();
                                            }
                                        } else if (count <= 0) {
                                            handleTimeout();
                                        }
                                        return;
                                    }

                                    // Before the timeout, an ad is taken only at the preferred
                                    // weight or when isSelectedNetwork allows it. A rejected
                                    // duplicate records its weight as dropped while responses
                                    // remain, and on the last response it settles the round.
                                    if (ad.getStaticNativeAd().getWeight() == currentWeight || isSelectedNetwork(network)) {
                                        NativeAd dedup = AdDeduplicator.getInstance().tryAdd(ad, network);
                                        if (dedup != null) {
                                            loaded = true;
                                            if (needsPreparation()) {
                                                handler.removeMessages(1);
                                                deliverAd(ad, false);
                                            } else {
                                                handler.removeCallbacksAndMessages(null);
                                                if (listener != null) {
                                                    listener.onNativeLoad(ad);
                                                    listener = null;
                                                }
                                                finishSuccess();
                                            }
                                        } else if (count > 0) {
                                            addWeight(network.getWeight());
                                        } else {
                                            handleTimeout();
                                        }
                                        return;
                                    }
                                }

                                // Ads not taken, including those arriving after the round settled,
                                // are pooled for later rounds.
                                NativeAdCache.getInstance().addAd(unitId, ad);
                            } else if (count <= 0) {
                                handleTimeout();
                            }
                        }

                        @Override
                        public void onNativeAdFailed(NativeErrorCode errorCode) {
                            final int count = pendingCount.decrementAndGet();
                            if (network != null && params != null) {
                                NativeAdSourceEventDispatcher.getInstance().onAdLoadFailed(params.getUnitId(), network.getType(), errorCode);
                            }

                            // When the last response fails and nothing was delivered, the round
                            // settles from the cache or with NETWORK_TIMEOUT. handleTimeout sets
                            // loaded, so the weight below is then not recorded.
                            if (count <= 0 && !loaded) {
                                handleTimeout();
                            }

                            if (!loaded) {
                                // A failed network's weight is recorded so that lighter networks
                                // can become selected.
                                addWeight(network.getWeight());
                            }
                        }
                    });
                }
            }

            if (!timedOut || !loaded) {
                // Arms the timeout message 1 after waitingTime.
                handler.sendEmptyMessageDelayed(1, waitingTime);
            }
        }
    }

    /**
     * True from the start of a round until it succeeds, fails or is cancelled.
     */
    @Override
    public boolean isReady() {
        return loading;
    }

    /**
     * Compares weights with exact float equality. Null ads are skipped, and a null or empty list
     * contains no weight.
     */
    private static boolean containsWeight(ArrayList<NativeAd> ads, float weight) {
        if (ads == null || ads.isEmpty()) {
            return false;
        }

        int size = ads.size();
        for (int i = 0; i < size; i++) {
            NativeAd ad = ads.get(i);
            if (ad == null) {
                continue;
            }
            if (ad.getStaticNativeAd().getWeight() == weight) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels the round. It reports LOADER_CANCEL if nothing was delivered, then sets loaded so
     * later responses are pooled, drops the listener and removes the timeout.
     */
    @Override
    public void loadAd() {
        // Intentionally cache all ads. Deliver none.
        if (!loaded) {
            sendTrack(0, NativeErrorCode.LOADER_CANCEL);
        }
        loaded = true;
        loading = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Polls one pooled ad and, if it finds one, settles the round with it and returns true. It
     * returns false when the round is already loaded or the cache is empty, leaving the round
     * open. fromCache lets deliverAd raise the expired event.
     */
    private boolean loadFromCache(boolean fromCache) {
        if (!loaded) {
            NativeAd cache = NativeAdCache.getInstance().pollAd(unitId);
            if (cache != null) {
                loaded = true;
                handler.removeCallbacksAndMessages(null);
                if (needsPreparation()) {
                    deliverAd(cache, fromCache);
                } else {
                    NativeAdSourceEventDispatcher.getInstance().onAdExpired(unitId, cache.getCustomEventType());

                    finishSuccess();
                    if (listener != null) {
                        listener.onNativeLoad(cache);
                        listener = null;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Ends loading and tracks success with index 1.
     */
    void finishSuccess() {
        loading = false;
        if (context != null) {
            sendTrack(1, NativeErrorCode.RESULT_0K);
        }
    }

    private void finishWithError(NativeErrorCode errorCode) {
        loading = false;
        if (context != null) {
            sendTrack(0, errorCode);
        }
    }

    /**
     * Images need preparing when either the banner option or the icon option is set.
     */
    boolean needsPreparation() {
        final boolean prepareBanner = params.getNativeAdOptions().shouldPrepareBanner();
        final boolean prepareIcon = params.getNativeAdOptions().shouldPrepareIcon();
        return prepareBanner || prepareIcon;
    }

    /**
     * Settles a round that ran out of responses: it serves a pooled ad if there is one and
     * otherwise fails with NETWORK_TIMEOUT. It acts only while loaded is false and then sets it.
     */
    private void handleTimeout() {
        if (!loaded) {
            NativeAd cache = NativeAdCache.getInstance().pollAd(unitId);
            loaded = true;
            handler.removeCallbacksAndMessages(null);
            if (cache != null) {
                if (needsPreparation()) {
                    deliverAd(cache, false);
                } else {
                    finishSuccess();
                    if (listener != null) {
                        listener.onNativeLoad(cache);
                        listener = null;
                    }
                }
            } else {
                finishWithError(NativeErrorCode.NETWORK_TIMEOUT);
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_TIMEOUT);
                    listener = null;
                }
            }
        }
    }

    /**
     * Re-sorts the list in descending order after each insertion and keeps duplicates. Example:
     * adding 2 to [5, 3] gives [5, 3, 2].
     */
    private void addWeight(float weight) {
        weights.add(weight);
        Collections.sort(weights, Collections.reverseOrder());
    }

    /**
     * Decides whether a network whose weight is not the preferred one may be taken. It compares
     * the first position of that network's weight group in the network list with the number of
     * recorded weights above its weight.
     */
    private boolean isSelectedNetwork(NetworkEntry entry) {
        List<NetworkEntry> networkEntries = params.getNativeNetworks();
        int index = networkEntries.indexOf(entry);

        int currentWeightIndex = -1;
        // currentWeightIndex becomes the first sorted position holding a weight at or below the
        // entry's weight, which equals the number of recorded weights above it. When no such
        // position exists it becomes the list size, and it stays -1 only when no weights are
        // recorded.
        for (int i = 0; i < weights.size(); i++) {
            float weight = weights.get(i);
            if (weight <= entry.getWeight()) {
                currentWeightIndex = i;
                break;
            }
        }

        if (currentWeightIndex == -1 && weights.size() > 0) {
            currentWeightIndex = weights.size();
        }

        if (networkEntries == null || networkEntries.size() <= 0) {
            return false;
        }

        // walk back to the first of the preceding networks that share this weight
        int startIndex = index;
        for (int i = index; ; i--) {
            NetworkEntry networkEntry = networkEntries.get(i - 1);
            if (networkEntry.getWeight() != entry.getWeight()) {
                break;
            }
            startIndex = i - 1;
        }

        // Example: with networks weighted 5, 3 and 2, where the 5 and 3 networks dropped out,
        // weights is [5, 3]. For the weight-2 network at index 2 no recorded weight is at or below
        // 2, so currentWeightIndex is 2, startIndex stays 2, and the ad is taken.
        return startIndex == currentWeightIndex;
    }

    /**
     * Prepare and then actually deliver the ad to the listener.
     *
     * @param ad the ad to deliver
     */
    private void deliverAd(final NativeAd ad, final boolean fromCache) {
        final boolean prepareBanner = params.getNativeAdOptions().shouldPrepareBanner();
        final boolean prepareIcon = params.getNativeAdOptions().shouldPrepareIcon();
        final StaticNativeAd staticAd = ad.getStaticNativeAd();

        final NativeImage banner = staticAd.getMainImage();
        final NativeImage icon = staticAd.getIconImage();

        // An image counts as ready when it is not required or already has a drawable. When both
        // are ready the ad is delivered immediately.
        final boolean isBannerReady = !prepareBanner || banner.getDrawable() != null;
        final boolean isIconReady = !prepareIcon || icon.getDrawable() != null;
        if (isBannerReady && isIconReady) {
            if (listener != null) {
                listener.onNativeLoad(ad);
                listener = null;
            }

            if (fromCache) {
                NativeAdSourceEventDispatcher.getInstance().onAdExpired(unitId, ad.getCustomEventType());
            }
            finishSuccess();
            return;
        }

        final String bannerUrl = banner.getUrl();
        final String iconUrl = icon.getUrl();
        List<String> urls = new ArrayList<>();
        // Only required images with a non-empty URL are fetched.
        if (prepareBanner && !TextUtils.isEmpty(bannerUrl)) {
            urls.add(bannerUrl);
        }

        if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
            urls.add(iconUrl);
        }

        if (!urls.isEmpty()) {
            NativeImageHelper.preCacheImages(context, urls, new NativeImageHelper.ImageGlideListener() {
                @Override
                public void onImagesCached(ArrayList<NativeImage> images) {
                    // A null or empty image result is handled as IMAGE_DOWNLOAD_FAILURE.
                    if (images == null || images.isEmpty()) {
                        onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        return;
                    }

                    int size = images.size();
                    for (int i = 0; i < size; i++) {
                        NativeImage image = images.get(i);
                        if (image != null) {
                            // Downloaded images are matched back to banner or icon by URL. A URL
                            // equal to both is assigned to the banner only.
                            if (!TextUtils.isEmpty(bannerUrl) && bannerUrl.equals(image.getUrl())) {
                                staticAd.setMainImage(image);
                            } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.getUrl())) {
                                staticAd.setIconImage(image);
                            }
                        }
                    }

                    // listener is cleared once loading is cancelled; keep the ad in the cache then
                    if (listener == null) {
                        NativeAdCache.getInstance().addAd(unitId, ad);
                    } else {
                        if (listener != null) {
                            listener.onNativeLoad(ad);
                            listener = null;
                        }

                        if (fromCache) {
                            NativeAdSourceEventDispatcher.getInstance().onAdExpired(unitId, ad.getCustomEventType());
                        }
                        loaded = true;
                        finishSuccess();
                    }

                    // A RESULT_0K LoadEvent is reported whether the ad was delivered or pooled.
                    EventReporter.report(context, new LoadEvent(staticAd.getTrackKey())
                            .withResult(staticAd.getRequestParameter(), staticAd.getCustomEventType().mId, staticAd.getAdId(), NativeErrorCode.RESULT_0K)
                            .withTag("0"));
                }

                @Override
                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                    NativeAdSourceEventDispatcher.getInstance().onAdLoadFailed(unitId, staticAd.getCustomEventType(), errorCode);
                    // The round is settled even on failure, but the error is tracked and sent only
                    // while a listener is still attached.
                    loaded = true;

                    if (listener != null) {
                        finishWithError(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        listener.onNativeFail(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        listener = null;
                    }

                    EventReporter.report(context, new LoadEvent(staticAd.getTrackKey())
                            .withResult(staticAd.getRequestParameter(), staticAd.getCustomEventType().mId, staticAd.getAdId(), NativeErrorCode.IMAGE_DOWNLOAD_FAILURE)
                            .withTag("0"));
                }
            });
        } else {
            // Images were required but none had a URL, so the ad is delivered without preparation.
            NativeAdSourceEventDispatcher.getInstance().onAdImpressed(params.getUnitId(), staticAd.getCustomEventType());
            loaded = true;
            if (listener != null) {
                listener.onNativeLoad(ad);
                listener = null;
            }
            finishSuccess();

            EventReporter.report(context, new LoadEvent(staticAd.getTrackKey())
                    .withResult(staticAd.getRequestParameter(), staticAd.getCustomEventType().mId, staticAd.getAdId(), NativeErrorCode.RESULT_0K)
                    .withTag("0"));
        }
    }

    /**
     * Sends an ErrorEvent of type 1, with index 1 for success or 0 for failure.
     */
    private void sendTrack(int result, NativeErrorCode errorCode) {
        if (context == null) {
            return;
        }

        EventReporter.report(context, new ErrorEvent()
                .withParams(params)
                .withType(1)
                .withIndex(result)
                .withErrorCode(errorCode));
    }

    /**
     * Message 1 is the waiting-time timeout. It marks timedOut and serves a pooled ad if one
     * exists; with an empty cache the round stays open for the next accepted response.
     */
    final class TimeoutHandler extends Handler {
        private WaterfallAdLoader outer = WaterfallAdLoader.this;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    outer.timedOut = true;
                    outer.loadFromCache(false);
                    break;
                default:
                    break;
            }
        }
    }
}
