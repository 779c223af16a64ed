/*
 * Loads native ads through a manager whose fluent Builder collects ad network entries, each a
 * config map plus a weight, into an AdLoaderParameters.Builder. build() wraps the built parameters
 * and the context in an AdLoaderRegistry that the manager keeps. Each loadAds call creates a fresh
 * AdLoader, fills it from the shared NativeAdCache before asking networks, and records it in the
 * registry as a weak reference. isLoading, setNativeAdsListener and destroy walk those weak
 * references and skip loaders that were already collected. destroy also hands ads that were never
 * delivered back to the cache and empties the list.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.NetworkConfigParser;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.stark.nativeads.Listener.NativeAdsListener;
import org.galvalor.stark.nativeads.cache.NativeAdCache;
import org.galvalor.stark.nativeads.adapter.AdmobAdType;

public class NativeAdsManager {

    /**
     * Shared by every loader this manager creates: the context, the built parameters, the current
     * listener and the list of weak loader references.
     */
    private AdLoaderRegistry state;

    NativeAdsManager(AdLoaderRegistry parent) {
        state = parent;
    }

    /**
     * adCount becomes the loader's targetCount. When AdRequestHelper reports the SDK disabled, the
     * listener gets STARK_CLOSED once and is then cleared, so repeated calls stay silent until a
     * listener is set again, and no loader is recorded.
     */
    public void loadAds(int adCount) {
        AdLoaderRegistry registry = state;
        if (registry.parameters != null) {
            registry.parameters.getUnitId();
        }
        AdLoaderConfig.AdType adType = AdLoaderConfig.AdType.TYPE_NATIVE;
        if (!AdRequestHelper.isEnabled()) {
            if (registry.listener != null) {
                registry.listener.onNativeFail(NativeErrorCode.STARK_CLOSED);
                registry.listener = null;
            }
        } else {
            // Each call builds an independent loader, so overlapping calls run separate loads
            // against the same parameters.
            AdLoader loader = new AdLoader(registry.context, registry.parameters);
            // The loader copies the listener now; a later setNativeAdsListener call updates live
            // loaders through the registry list.
            loader.listener = registry.listener;
            loader.targetCount = adCount;
            if (loader.context != null) {
                AdRequestHelper.prepareRequest(loader.context, loader.parameters);
            }
            // The connectivity check is skipped entirely while the SDK is not enabled.
            if (AdUtils.isSdkEnabled() && !AdUtils.isNetworkAvailable(loader.context)) {
                // Failing here still lets the loader be recorded below, so destroy can reach it.
                loader.deliverFailure(NativeErrorCode.CONNECTION_ERROR);
            } else if (loader.networks != null && !loader.networks.isEmpty()) {
                // A loader already flagged as loading starts no new request.
                if (!loader.loading) {
                    // Serve cached ads first and request only the missing ones from the networks
                    if (NativeAdCache.getInstance().countAds(loader.unitId) > 0) {
                        // Example: with targetCount 5 and a cache that returns 2 ads, the loader
                        // is not full, so the networks are asked for 5 - 2 = 3 more.
                        ArrayList<NativeAd> cached = NativeAdCache.getInstance().pollAds(loader.unitId, loader.targetCount);
                        if (cached != null && cached.size() > 0) {
                            loader.loadedAds.addAll(cached);
                            // When isFull reports the target met from the cache alone, ads are
                            // delivered without any network request.
                            if (loader.isFull()) {
                                loader.deliverAds();
                            } else {
                                loader.loadNetworkAd(loader.targetCount - loader.loadedAds.size());
                            }
                        } else {
                            // A positive count that still yields a null or empty poll falls back
                            // to requesting the full target from the networks.
                            loader.loadNetworkAd(loader.targetCount);
                        }
                    } else {
                        loader.loadNetworkAd(loader.targetCount);
                    }
                }
            } else {
                loader.deliverFailure(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
            // Stored weakly so the registry does not keep finished loaders alive; every path
            // inside the enabled branch, including the failures, records the loader.
            registry.loaders.add(new WeakReference<>(loader));
        }
    }

    /**
     * Returns true as soon as any loader that is still reachable has its loading flag set. A null
     * or empty list, or only collected references, gives false.
     */
    public boolean isLoading() {
        AdLoaderRegistry registry = state;
        if (registry.loaders != null && !registry.loaders.isEmpty()) {
            int size = registry.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdLoader> reference = registry.loaders.get(i);
                if (reference != null && reference.get() != null && reference.get().loading) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the listener for loaders created later and pushes it to every live existing loader,
     * so results of a load already in flight reach the new listener; passing null silences them
     * all.
     */
    public void setNativeAdsListener(NativeAdsListener listener) {
        AdLoaderRegistry registry = state;
        registry.listener = listener;
        if (registry.loaders != null && !registry.loaders.isEmpty()) {
            int size = registry.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdLoader> reference = registry.loaders.get(i);
                if (reference != null && reference.get() != null) {
                    reference.get().listener = listener;
                }
            }
        }
    }

    /**
     * Cancels each live loader, detaches it and recycles its ads, then forgets all loaders. The
     * registry itself is kept, so loadAds can still be called afterwards.
     */
    public void destroy() {
        AdLoaderRegistry registry = state;
        registry.listener = null;
        if (registry.loaders != null && !registry.loaders.isEmpty()) {
            int size = registry.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdLoader> reference = registry.loaders.get(i);
                if (reference != null && reference.get() != null) {
                    AdLoader loader = reference.get();
                    if (loader.loading && loader.targetCount > 0) {
                        // Runs before the listener is cleared below, so any callback this cancel
                        // report makes can still reach the current listener. Loaders with a target
                        // of zero or fewer are not reported.
                        loader.reportLoadResult(0, NativeErrorCode.LOADER_CANCEL);
                    }
                    loader.destroyed = true;
                    loader.listener = null;
                    // Return unused ads to the cache
                    if (loader.loadedAds != null && !loader.loadedAds.isEmpty()) {
                        // Ads fetched but never delivered go back into the cache under the same
                        // unit id, where a later loadAds poll can serve them.
                        NativeAdCache.getInstance().addAds(loader.unitId, loader.loadedAds);
                        loader.loadedAds.clear();
                    }
                }
            }
            // After clearing, isLoading returns false and setNativeAdsListener reaches no earlier
            // loader.
            registry.loaders.clear();
        }
    }

    /**
     * Each for* call appends one network entry to the parameters builder in call order. Overloads
     * without a timeout use 15000L and overloads without a weight use -1.
     */
    public static class Builder {
        private AdLoaderParameters.Builder paramsBuilder;
        private Context context;

        public Builder(final Context context, String hotSlotId) {
            this.context = context;
            paramsBuilder = new AdLoaderParameters.Builder(hotSlotId);
        }

        public Builder forFacebookNativeAd(final String placementId) {
            return forFacebookNativeAd(placementId, 15000L);
        }

        public Builder forFacebookNativeAd(final String placementId, long timeOutDuration) {
            return forFacebookNativeAd(placementId, timeOutDuration, -1);
        }

        /**
         * Entries keyed by placement carry placement_id, native_timeout_duration and
         * network_weight; the weight is also passed straight to NetworkEntry.
         */
        public Builder forFacebookNativeAd(final String placementId, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("placement_id", placementId);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.FACEBOOK_NATIVE, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forAdmobNativeAd(final String addUnitId) {
            return forAdmobNativeAd(addUnitId, 15000L);
        }

        public Builder forAdmobNativeAd(final String addUnitId, long timeOutDuration) {
            return forAdmobNativeAd(addUnitId, timeOutDuration, -1, AdmobAdType.ALL);
        }

        public Builder forAdmobNativeAd(final String addUnitId, long timeOutDuration, AdmobAdType type) {
            return forAdmobNativeAd(addUnitId, timeOutDuration, -1, type);
        }

        public Builder forAdmobNativeAd(final String addUnitId, final AdmobAdType type) {
            return forAdmobNativeAd(addUnitId, 15000L, -1, type);
        }

        /**
         * Same shape as the placement entries plus admob_native_type; overloads that omit the type
         * use AdmobAdType.ALL.
         */
        public Builder forAdmobNativeAd(final String addUnitId, long timeOutDuration, float weight, final AdmobAdType type) {
            Map<String, Object> config = new HashMap<>();
            config.put("placement_id", addUnitId);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            config.put("admob_native_type", type);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.ADMOB_NATIVE, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forAtheneAd(final String placement) {
            return forAtheneAd(placement, 15000L);
        }

        public Builder forAtheneAd(final String placement, long timeOutDuration) {
            return forAtheneAd(placement, timeOutDuration, -1.0f);
        }

        public Builder forAtheneAd(final String placement, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("placement_id", placement);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.ATHENE_OFFER, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forUnionAd(final int entryId, final int subtype, final int position) {
            return forUnionAd(entryId, subtype, position, 15000L);
        }

        public Builder forUnionAd(final int entryId, final int subtype, final int position, long timeOutDuration) {
            return forUnionAd(entryId, subtype, position, timeOutDuration, -1.0f);
        }

        /**
         * Union-style entries are keyed by entry id, subtype and position instead of a placement
         * id. The family app and recommend variants below build the same map and differ only in
         * their CustomEventType.
         */
        public Builder forUnionAd(final int entryId, final int subtype, final int position, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("union_entry_id", entryId);
            config.put("union_subtype", subtype);
            config.put("union_position", position);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.UNION_OFFER, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forFamilyAppRecommendAd(final int entryId, final int subtype, final int position) {
            return forFamilyAppRecommendAd(entryId, subtype, position, 15000L);
        }

        public Builder forFamilyAppRecommendAd(final int entryId, final int subtype, final int position,long timeOutDuration) {
            return forFamilyAppRecommendAd(entryId, subtype, position, timeOutDuration, -1.0f);
        }

        public Builder forFamilyAppRecommendAd(final int entryId, final int subtype, final int position, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("union_entry_id", entryId);
            config.put("union_subtype", subtype);
            config.put("union_position", position);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.FAMILY_APP_RECOMMEND, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forFamilyAppAd(final int entryId, final int subtype, final int position) {
            return forFamilyAppAd(entryId, subtype, position, 15000L);
        }

        public Builder forFamilyAppAd(final int entryId, final int subtype, final int position, long timeOutDuration) {
            return forFamilyAppAd(entryId, subtype, position, timeOutDuration, -1.0f);
        }

        public Builder forFamilyAppAd(final int entryId, final int subtype, final int position, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("union_entry_id", entryId);
            config.put("union_subtype", subtype);
            config.put("union_position", position);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.FAMILY_APP_UNION, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forUnionRecommendAd(final int entryId, final int subtype, final int position) {
            return forUnionRecommendAd(entryId, subtype, position, 15000L);
        }

        public Builder forUnionRecommendAd(final int entryId, final int subtype, final int position, long timeOutDuration) {
            return forUnionRecommendAd(entryId, subtype, position, timeOutDuration, -1.0f);
        }

        public Builder forUnionRecommendAd(final int entryId, final int subtype, final int position, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("union_entry_id", entryId);
            config.put("union_subtype", subtype);
            config.put("union_position", position);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.UNION_RECOMMEND_NATIVE, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        /*
            AppLovin Offer
         */
        public Builder forAppLovinAd(final String placement) {
            return forAppLovinAd(placement, 15000L);
        }

        public Builder forAppLovinAd(final String placement, long timeOutDuration) {
            return forAppLovinAd(placement, timeOutDuration, -1.0f);
        }

        /**
         * Same config keys as the other placement-keyed entries, tagged APP_LOVIN_NATIVE.
         */
        public Builder forAppLovinAd(final String placement, long timeOutDuration, float weight) {
            Map<String, Object> config = new HashMap<>();
            config.put("placement_id", placement);
            config.put("native_timeout_duration", timeOutDuration);
            config.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.APP_LOVIN_NATIVE, weight, config);
            paramsBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        /**
         * Network entries come from the strategy id through NetworkConfigParser.parseWithHook,
         * which writes into this same parameters builder; the timeout is passed along to it.
         */
        public Builder forNativeAdSourcesByStrategy(final String strategyId, long timeOutDuration) {
            NetworkConfigParser.parseWithHook(paramsBuilder, strategyId, timeOutDuration);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(final String strategyId) {
            NetworkConfigParser.parseWithHook(paramsBuilder, strategyId, 15000L);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(final String strategyId, HashSet<String> filterAdSourceList) {
            // Set before parsing runs, so the filter is already on the builder when parseWithHook
            // is called with it.
            paramsBuilder.mFilterAdSources = filterAdSourceList;
            forNativeAdSourcesByStrategy(strategyId);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(final String strategyId, long timeOutDuration, HashSet<String> filterAdSourceList) {
            paramsBuilder.mFilterAdSources = filterAdSourceList;
            forNativeAdSourcesByStrategy(strategyId, timeOutDuration);
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            paramsBuilder.setNativeAdOptions(nativeAdOptions);
            return this;
        }

        /**
         * Gives the caller direct access to the builder that build() uses, for settings that have
         * no Builder method.
         */
        public AdLoaderParameters.Builder getAdLoaderParametersBuilder() {
            return this.paramsBuilder;
        }

        /**
         * Parameters are built only here, so every for* and with* call must come before build();
         * each call creates a new registry and manager.
         */
        public NativeAdsManager build() {
            return new NativeAdsManager(new AdLoaderRegistry(context, this.paramsBuilder.build()));
        }
    }
}
