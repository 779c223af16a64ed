/*
 * Loads a native ad by trying the unit's configured networks one at a time, moving to the next
 * only when the previous one fails, returns nothing or returns a duplicate. destroy serves a
 * pooled ad from NativeAdCache or starts a round, requestNextNetwork sends one request, and its
 * callback either delivers the ad or calls onNetworkFailed to advance networkIndex. The flags
 * requesting and cancelled tie these together: loadAd cancels a round, after which late results
 * are pooled instead of delivered and tracking stops.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ErrorEvent;
import org.galvalor.stark.f.NativeAdSourceEventDispatcher;
import org.galvalor.stark.netconfig.Preconditions;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.cache.NativeAdCache;

/**
 * 按顺序网络请求策略
 */
final class SequentialAdLoader extends AdLoaderBase {
    private Context context;
    private List<NetworkEntry> networks;
    /**
     * Points to the next network to request. It is reset to 0 when a round starts and advanced in
     * requestNextNetwork.
     */
    private int networkIndex;
    /**
     * True while a round is in flight, which stops destroy from starting a second round over the
     * first.
     */
    private boolean requesting;
    private String unitId;
    private AdLoaderParameters params;
    private boolean cancelled;

    public SequentialAdLoader(Context context, AdLoaderParameters params) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        this.context = context.getApplicationContext();
        this.params = params;

        unitId = params.getUnitId();
        networks = params.getNativeNetworks();

        // One random session id is made per loader and copied into every request it builds.
        params.setSessionId(UUID.randomUUID().toString());
    }

    /**
     * Starts a load. It fails fast with CONNECTION_ERROR when the SDK is enabled and no network is
     * available, and serves a pooled ad if one exists. Otherwise it begins a round from the first
     * network, unless a round is already running, in which case the call does nothing.
     */
    @Override
    public void destroy() {
        AdRequestHelper.prepareRequest(context, params);

        if(AdUtils.isSdkEnabled() && !AdUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
            }

            NativeAdSourceEventDispatcher.getInstance().onAdLoadFailed(unitId, CustomEventType.UNKNOWN, NativeErrorCode.CONNECTION_ERROR);
            reportFailure(NativeErrorCode.CONNECTION_ERROR);

            return;
        }

        NativeAd ad = NativeAdCache.getInstance().pollAd(unitId);
        if (ad != null) {
            if (listener != null) {
                listener.onNativeLoad(ad);
            }
            NativeAdSourceEventDispatcher.getInstance().onAdExpired(unitId, ad.getCustomEventType());
            reportSuccess();
        } else {
            if (!requesting) {
                networkIndex = 0;
                cancelled = false;
                // An empty network list cannot start a round and is reported as
                // NETWORK_INVALID_PARAMETER.
                if (networks.size() > 0) {
                    requesting = true;
                    requestNextNetwork();
                } else {
                    if (listener != null) {
                        listener.onNativeFail(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                    }

                    NativeAdSourceEventDispatcher.getInstance().onAdLoadFailed(unitId, CustomEventType.UNKNOWN, NativeErrorCode.NETWORK_INVALID_PARAMETER);
                    reportFailure(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                }
            }
        }
    }

    /**
     * Reports whether a round is in flight, not whether an ad is available.
     */
    @Override
    public boolean isReady() {
        return requesting;
    }

    private void requestNextNetwork() {
        if (context == null) {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.NULL_CONTEXT);
                reportFailure(NativeErrorCode.NULL_CONTEXT);
            }
            requesting = false;
            return;
        }

        // The post-increment leaves networkIndex naming the following network, which
        // onNetworkFailed compares against the list size.
        final NetworkEntry network = networks.get(networkIndex++);
        Map<String, Object> extras = network.getExtras();

        NativeAdRequest request = new NativeAdRequest();
        if (extras.containsKey("placement_id")) {
            request.placementId = (String) extras.get("placement_id");
        }
        request.gender = params.getNativeAdOptions().getGender();
        request.containerType = params.getNativeAdOptions().getNativeAdContainerType();
        request.price = network.getTimeoutDuration();
        params.getNativeAdOptions().getBestWaitingTime();
        request.prepareBanner = params.getNativeAdOptions().shouldPrepareBanner();
        request.prepareIcon = params.getNativeAdOptions().shouldPrepareIcon();
        request.unitId = params.getUnitId();
        params.getNativeAdOptions().isSupMediaView();
        boolean videoMuted = params.getNativeAdOptions().isMuted();
        request.muted = videoMuted;
        request.count = 1;

        if (!TextUtils.isEmpty(params.getSessionId())) {
            request.sessionId = params.getSessionId();
        }
        // Sequential requests are marked as ordinary requests (0), unlike the bidding type 1 that
        // WaterfallAdLoader uses.
        request.requestType = 0;

        // The request and the category options reach the network through its extras map under
        // these keys.
        extras.put("request_paramters", request);
        extras.put("union_recommend_category_id", params.getNativeAdOptions().getCategoryId());
        extras.put("union_recommend_force_match_category", params.getNativeAdOptions().isForceMatchCategory());

        NativeAdSourceEventDispatcher.getInstance().onAdLoaded(unitId, network.getType());

        AdLoaderParameters.AtheneTracker.loadNativeAd(context, network, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {
                if (context == null) {
                    requesting = false;
                    if (listener != null) {
                        listener.onNativeFail(NativeErrorCode.NULL_CONTEXT);
                    }
                    reportFailure(NativeErrorCode.NULL_CONTEXT);
                } else {
                    // After cancellation nothing is delivered, but the first ad, if any, is kept
                    // in the cache for a later load.
                    if (cancelled) {
                        if (nativeAds != null && nativeAds.size() > 0) {
                            BaseNativeAd baseAd = nativeAds.get(0);
                            final NativeAd ad = new NativeAd(context, unitId, baseAd);
                            NativeAdCache.getInstance().addAd(unitId, ad);
                        }
                    } else {
                        NativeErrorCode errorCode;
                        if (nativeAds != null && nativeAds.size() > 0) {
                            BaseNativeAd baseAd = nativeAds.get(0);
                            final NativeAd ad = new NativeAd(context, unitId, baseAd);
                            NativeAdSourceEventDispatcher.getInstance().onAdLoaded(unitId, ad.getCustomEventType());
                            // Only an ad the deduplicator accepts is delivered. A rejected ad
                            // counts as a DUPLICATE_AD failure and moves the round to the next
                            // network.
                            if (AdDeduplicator.getInstance().tryAdd(ad, network) != null) {
                                reportSuccess();
                                if (listener != null) {
                                    listener.onNativeLoad(ad);
                                } else {
                                    // With no listener attached, the ad is pooled so the next
                                    // destroy call can serve it from the cache.
                                    NativeAdCache.getInstance().addAd(unitId, ad);
                                }

                                requesting = false;
                                return;
                            } else {
                                errorCode = NativeErrorCode.DUPLICATE_AD;
                            }
                        } else {
                            errorCode = NativeErrorCode.NETWORK_RETURN_NULL_RESULT;
                        }
                        onNetworkFailed(errorCode);
                    }
                }
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                NativeAdSourceEventDispatcher.getInstance().onAdLoadFailed(unitId, network.getType(), errorCode);
                // A cancelled round stops here instead of chaining to the next network.
                if (!cancelled) {
                    onNetworkFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Advances while networks remain, otherwise ends the round with the last error code. Example:
     * with two networks, a null result from the first leaves networkIndex at 1, and 2 > 1 so the
     * second is tried. If that one fails with code E, networkIndex is 2 and the listener receives
     * E.
     */
    private void onNetworkFailed(NativeErrorCode errorCode) {
        if (networks.size() > networkIndex) {
            requestNextNetwork();
        } else {
            if (listener != null) {
                listener.onNativeFail(errorCode);
            }
            reportFailure(errorCode);
            requesting = false;
        }
    }

    /**
     * Tracking is suppressed once the loader is cancelled, so a cancelled round reports only
     * LOADER_CANCEL.
     */
    private void reportSuccess() {
        if (context == null || cancelled) {
            return;
        }
        sendTrack(1, NativeErrorCode.RESULT_0K);
    }

    private void reportFailure(NativeErrorCode errorCode) {
        if (context == null || cancelled) {
            return;
        }

        sendTrack(0, errorCode);
    }

    /**
     * Cancels the current round. It reports LOADER_CANCEL only if a round was in flight and not
     * already cancelled, then drops the listener so late results are pooled.
     */
    @Override
    public void loadAd() {
        // Intentionally cache all ads. Deliver none.
        if (requesting && !cancelled) {
            reportFailure(NativeErrorCode.LOADER_CANCEL);
        }
        cancelled = true;
        requesting = false;
        listener = null;
    }

    /**
     * Sends an ErrorEvent of type 1, with index 1 for success or 0 for failure, carrying the
     * loader parameters and the error code.
     */
    private void sendTrack(int result, NativeErrorCode errorCode) {
        if (context == null) {
            return;
        }

        EventReporter.report(context, new ErrorEvent().withParams(params)
                .withType(1)
                .withIndex(result)
                .withErrorCode(errorCode));
    }
}
