/*
 * Loads native ads by walking an ordered list of network entries as a waterfall. Each request asks
 * one network for the ads still missing, and its callback then delivers, moves on to the next
 * non-null entry or, while refreshing, stores results in a per-unit cache. State shared across the
 * chain lives in the loader fields: networkIndex is the cursor into networks, and loadedAds is the
 * batch gathered so far. Both the success and failure paths null the listener after calling it,
 * and every outcome is reported as an event with its ad count.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.nativeads.Listener.NativeAdsListener;
import org.galvalor.stark.nativeads.cache.NativeAdCache;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ErrorEvent;

final class AdLoader {
    /**
     * Ads gathered across every network in the current chain; cleared only when they are handed to
     * a listener.
     */
    ArrayList<NativeAd> loadedAds = new ArrayList<>();
    NativeAdsListener listener;
    int targetCount;
    Context context;
    String unitId;
    List<NetworkEntry> networks;
    AdLoaderParameters parameters;
    /**
     * Set true when a request starts and false once the chain ends with a full or final result.
     */
    boolean loading;
    /**
     * When true, callbacks push results into NativeAdCache and stop the chain instead of
     * continuing or notifying the listener.
     */
    boolean refreshing;
    boolean destroyed;
    /**
     * Cursor into networks that only moves forward, so one loader never asks the same entry twice.
     */
    private int networkIndex;
    private int categoryId;
    private boolean forceMatchCategory;

    /**
     * Also gives the parameters a fresh random UUID as session id, which every request built here
     * then carries.
     */
    public AdLoader(Context context, AdLoaderParameters parameters) {
        this.context = context;
        this.parameters = parameters;
        this.networks = parameters.getNativeNetworks();
        this.unitId = parameters.getUnitId();
        this.categoryId = parameters.getNativeAdOptions().getCategoryId();
        this.forceMatchCategory = parameters.getNativeAdOptions().isForceMatchCategory();
        this.parameters.setSessionId(UUID.randomUUID().toString());
    }


    // Starts with the first non-null network entry at or after the current index.
    final void loadNetworkAd(int i) {
        // Skips null entries starting at networkIndex and requests the first non-null one with i
        // as the count, leaving the cursor on it so requestNextNetwork continues after it. If
        // every remaining entry is null, the loop stops at the last index and the load fails with
        // UNSPECIFIED.
        while (true) {
            NetworkEntry network = networks.get(networkIndex);
            if (network != null) {
                loading = true;
                requestFromNetwork(network, i);
                return;
            }
            if (networkIndex >= networks.size() - 1) {
                break;
            }
            networkIndex++;
        }

        deliverFailure(NativeErrorCode.UNSPECIFIED);
    }


    final boolean isFull() {
        // For example, with targetCount 3, three kept ads make the loader full.
        return loadedAds.size() >= targetCount;
    }

    final void deliverAds() {
        ArrayList<NativeAd> loadedAds = this.loadedAds;
        Set<Object> contents = new HashSet<>();
        // The copy matters because the field is cleared before the callback runs, so the listener
        // still receives every ad.
        ArrayList<NativeAd> deliverAds = new ArrayList<>();
        for (int i = 0, size = loadedAds.size(); i < size; i++) {
            deliverAds.add(loadedAds.get(i));
        }
        contents.clear();

        if (listener != null) {
            this.loadedAds.clear();
            listener.onNativeLoad(deliverAds);
            // Dropping the listener makes delivery one-shot; later results are still reported but
            // notify nobody.
            this.listener = null;

        }
        reportLoadResult(deliverAds.size(), NativeErrorCode.RESULT_0K);
    }

    final void deliverFailure(NativeErrorCode errorCode) {
        if (listener != null) {
            listener.onNativeFail(errorCode);
            this.listener = null;

        }
        // A failure is always reported with a count of zero.
        reportLoadResult(0, errorCode);
    }


    /**
     * Builds the request from the shared options and this entry, then writes it and the category
     * settings into the entry's own extras map. getExtras returns that live map, so these keys
     * stay on the entry.
     */
    private void requestFromNetwork(final NetworkEntry network, final int i) {
        Map<String, Object> extras = network.getExtras();
        NativeAdRequest nativeAdRequest = new NativeAdRequest();
        // The value is cast to String, so any other type throws ClassCastException here.
        if (extras.containsKey("placement_id")) {
            nativeAdRequest.placementId = (String) extras.get("placement_id");
        }

        NativeAdOptions nativeAdOptions = parameters.getNativeAdOptions();

        nativeAdRequest.gender = nativeAdOptions.getGender();
        nativeAdRequest.containerType = nativeAdOptions.getNativeAdContainerType();
        nativeAdOptions.getBestWaitingTime();
        nativeAdRequest.prepareBanner = false;
        nativeAdRequest.prepareIcon = false;
        nativeAdRequest.unitId = parameters.getUnitId();
        // This is the number still needed, e.g. targetCount 5 with 3 already loaded asks for 2.
        nativeAdRequest.count = i;
        // The entry's timeout goes into price; it is 0 unless the entry's extras held
        // native_timeout_duration.
        nativeAdRequest.price = network.getTimeoutDuration();
        // isEmpty covers both null and empty, leaving the request's sessionId unset in those
        // cases.
        if (!TextUtils.isEmpty(parameters.getSessionId())) {
            nativeAdRequest.sessionId = parameters.getSessionId();
        }
        nativeAdRequest.requestType = 0;

        extras.put("request_paramters", nativeAdRequest);
        extras.put("union_recommend_category_id", categoryId);
        extras.put("union_recommend_force_match_category", forceMatchCategory);

        final AdLoader adLoader = this;
        AdLoaderParameters.AtheneTracker.loadNativeAd(context, network, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public final void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {
                // A null or empty list counts as no fill, so it follows the same refresh and
                // fallback rules as a real failure.
                if (nativeAds == null || nativeAds.isEmpty()) {
                    onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }
                final List<NativeAd> arrayList = new ArrayList<>();
                for (int index = 0, size = nativeAds.size(); index < size; index++) {
                    BaseNativeAd baseNativeAd = nativeAds.get(index);
                    if (baseNativeAd != null) {
                        NativeAd ad = new NativeAd(
                                adLoader.context,
                                adLoader.unitId,
                                baseNativeAd
                        );
                        // A non-null result from the deduplicator means the ad was accepted; ads
                        // it rejects are dropped.
                        if (AdDeduplicator.getInstance().tryAdd(ad, network) != null) {
                            arrayList.add(ad);
                        }
                    }

                }
                adLoader.loadedAds.addAll(arrayList);
                // While refreshing, results go to the cache instead of the listener.
                if (adLoader.refreshing) {
                    // The whole gathered list goes to the cache, not just this batch, and the
                    // chain ends without asking further networks.
                    NativeAdCache.getInstance().addAds(adLoader.unitId, adLoader.loadedAds);
                    return;
                }

                if (adLoader.isFull()) {
                    adLoader.loading = false;
                    adLoader.deliverAds();
                    return;
                }
                // Not full yet, so the next network is asked for the remainder: targetCount 5 with
                // 3 unique ads asks for 2.
                adLoader.requestNextNetwork();
            }

            @Override
            public final void onNativeAdFailed(NativeErrorCode errorCode) {
                // A failure during refresh ends the chain silently.
                if (adLoader.refreshing) {
                    return;
                }
                adLoader.requestNextNetwork();
            }
        });

    }

    /**
     * Asks the next non-null network for the shortfall. Once the list is exhausted, partial
     * results still count as success.
     */
    private void requestNextNetwork() {
        // The cursor advances before each lookup, so the network just tried is never asked again;
        // null entries are skipped.
        while (networkIndex < networks.size() - 1) {
            networkIndex++;
            NetworkEntry next = networks.get(networkIndex);
            if (next != null) {
                requestFromNetwork(next, targetCount - loadedAds.size());
                return;
            }
        }
        loading = false;
        if (loadedAds.size() > 0) {
            deliverAds();
        } else {
            deliverFailure(NativeErrorCode.UNSPECIFIED);
        }
    }

    final void reportLoadResult(int i, NativeErrorCode errorCode) {
        // i is the number of ads delivered, 0 on failure; the event also carries the parameters,
        // the requested count and the error code.
        EventReporter.report(context, new ErrorEvent().withParams(parameters).withRequestCount(targetCount).withIndex(i).withErrorCode(errorCode));
    }

}
