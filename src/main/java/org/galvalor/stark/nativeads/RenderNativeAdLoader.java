/*
 * Public entry point for loading a rendered native ad. The nested Builder collects a placement, a
 * view binder, ad options and source entries into AdLoaderParameters, and build wraps them in a
 * RenderingAdLoader. The outer methods then read and write that shared core's fields (params,
 * loader, renderListener, rendererRegistry) directly instead of keeping state of their own.
 * Callers set a listener and register renderers on the built object, call loadAd, and call destroy
 * to detach the listener so no later result reaches it.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.NetworkConfigParser;
import org.galvalor.stark.nativeads.Listener.RenderNativeAdListener;
import org.galvalor.stark.nativeads.adapter.AdmobAdType;
import org.galvalor.stark.nativeads.renderer.NativeAdRenderer;

public class RenderNativeAdLoader {

    /**
     * Shared request state; every public method of this class acts on it.
     */
    private RenderingAdLoader loaderCore;

    /**
     * Package-private; instances are created by Builder.build.
     */
    RenderNativeAdLoader(RenderingAdLoader core) {
        loaderCore = core;
    }

    public void loadAd() {

        String unitId = loaderCore.params != null ? loaderCore.params.getUnitId() : "";
        AdLoaderConfig.AdType adType = AdLoaderConfig.AdType.TYPE_NATIVE;
        // When AdRequestHelper reports requests disabled, no load starts. The listener gets
        // STARK_CLOSED once and is then cleared, so a second loadAd while disabled reports nothing
        // until a listener is set again.
        if (AdRequestHelper.isEnabled()) {
            loaderCore.loader.load();
        } else {
            if (loaderCore.renderListener != null) {
                loaderCore.renderListener.onNativeFail(NativeErrorCode.STARK_CLOSED);
                loaderCore.renderListener = null;
            }
        }

    }


    /**
     * Stored on the shared core, where loadAd's disabled path reads it.
     */
    public void setRenderNativeAdListener(RenderNativeAdListener listener) {
        loaderCore.renderListener = listener;
    }

    public boolean isLoading() {
        return loaderCore.loader.isLoading();
    }

    public void registerAdRenderer(NativeAdRenderer adRenderer) {
        loaderCore.rendererRegistry.registerAdRenderer(adRenderer);
    }

    /**
     * Removes the loader's listener before destroying the loader, then drops renderListener; a
     * null loader is allowed, and the render listener is still cleared.
     */
    public void destroy() {
        if (loaderCore.loader != null) {
            loaderCore.loader.setListener(null);
            loaderCore.loader.destroy();
        }
        loaderCore.renderListener = null;
    }

    /**
     * Accumulates settings in an AdLoaderParameters.Builder; each for* method adds source entries
     * and returns this, so calls can be chained before build.
     */
    public static class Builder {
        protected AdLoaderParameters.Builder mLoaderParameterBuilder;
        protected Context mContext;

        /**
         * Starts with options that prepare both banner and icon images; withNativeAdOptions
         * replaces them.
         */
        public Builder(Context context, String placementId, ViewBinder viewBinder) {
            mContext = context;
            mLoaderParameterBuilder = new AdLoaderParameters.Builder(placementId);
            mLoaderParameterBuilder.setViewBinder(viewBinder);

            final NativeAdOptions options = new NativeAdOptions.Builder()
                    .setPrepareBanner(true)
                    .setPrepareIcon(true)
                    .build();
            mLoaderParameterBuilder.setNativeAdOptions(options);
        }

        // 以下是所有网络编号申请的入口
        public Builder forFacebookNativeAd(final String placementId) {
            // The shorter overloads fill in a timeout of 15000L and a weight of -1.0F before
            // reaching the full form.
            return forFacebookNativeAd(placementId, 15000L);
        }

        public Builder forFacebookNativeAd(final String placementId, long timeoutDuration) {
            return forFacebookNativeAd(placementId, timeoutDuration, -1.0F);
        }

        /**
         * The weight goes into the NetworkEntry and also into the map under network_weight, next
         * to placement_id and native_timeout_duration.
         */
        public Builder forFacebookNativeAd(final String placementId, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("placement_id", placementId);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.FACEBOOK_NATIVE, weight, map);

            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forAdmobNativeAd(String adUnitId) {
            return forAdmobNativeAd(adUnitId, 15000L);
        }

        public Builder forAdmobNativeAd(String adUnitId, long timeoutDuration) {
            // Without an explicit type, AdmobAdType.ALL is used.
            return forAdmobNativeAd(adUnitId, timeoutDuration, -1.0F, AdmobAdType.ALL);
        }

        public Builder forAdmobNativeAd(String adUnitId, long timeoutDuration, AdmobAdType admobAdType) {
            return forAdmobNativeAd(adUnitId, timeoutDuration, -1.0F, admobAdType);
        }

        public Builder forAdmobNativeAd(String adUnitId, AdmobAdType admobAdType) {
            return forAdmobNativeAd(adUnitId, 15000L, -1.0F, admobAdType);
        }

        /**
         * Adds admob_native_type to the same keys that the other placement-id sources use.
         */
        public Builder forAdmobNativeAd(String adUnitId, long timeoutDuration, float weight, AdmobAdType admobAdType) {
            Map<String, Object> map = new HashMap<>();
            map.put("placement_id", adUnitId);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            map.put("admob_native_type", admobAdType);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.ADMOB_NATIVE, weight, map);

            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forUnionAd(int entryId, int subtype, int displayPosition) {
            return forUnionAd(entryId, subtype, displayPosition, 15000L);
        }

        public Builder forUnionAd(int entryId, int subtype, int displayPosition, long timeoutDuration) {
            return forUnionAd(entryId, subtype, displayPosition, timeoutDuration, -1.0F);
        }

        /**
         * Integer-addressed sources store entry id, subtype and position under the union_ keys.
         * The family and recommend variants below use the same keys and differ only in
         * CustomEventType.
         */
        public Builder forUnionAd(int entryId, int subtype, int displayPosition, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", entryId);
            map.put("union_subtype", subtype);
            map.put("union_position", displayPosition);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.UNION_OFFER, weight, map);

            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forFamilyAppRecommendAd(int entryId, int subtype, int displayPosition) {
            return forFamilyAppRecommendAd(entryId, subtype, displayPosition, 15000L);
        }

        public Builder forFamilyAppRecommendAd(int entryId, int subtype, int displayPosition, long timeoutDuration) {
            return forFamilyAppRecommendAd(entryId, subtype, displayPosition, timeoutDuration, -1.0F);
        }

        public Builder forFamilyAppRecommendAd(int entryId, int subtype, int displayPosition, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", entryId);
            map.put("union_subtype", subtype);
            map.put("union_position", displayPosition);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);

            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.FAMILY_APP_RECOMMEND, weight, map);
            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forFamilyAppAd(int entryId, int subtype, int displayPosition) {
            return forFamilyAppAd(entryId, subtype, displayPosition, 15000L);
        }

        public Builder forFamilyAppAd(int entryId, int subtype, int displayPosition, long timeoutDuration) {
            return forFamilyAppAd(entryId, subtype, displayPosition, timeoutDuration, -1.0F);
        }

        public Builder forFamilyAppAd(int entryId, int subtype, int displayPosition, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", entryId);
            map.put("union_subtype", subtype);
            map.put("union_position", displayPosition);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);

            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.FAMILY_APP_UNION, weight, map);
            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        /**
         * Instead of adding one explicit entry, hands the builder to
         * NetworkConfigParser.parseWithHook with the placement and timeout, and the parser decides
         * which entries to add.
         */
        public Builder forNativeAdSourcesByStrategy(final String placementId, long timeoutDuration) {
            NetworkConfigParser.parseWithHook(mLoaderParameterBuilder, placementId, timeoutDuration);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(final String placementId) {
            NetworkConfigParser.parseWithHook(mLoaderParameterBuilder, placementId, 15000L);
            return this;
        }

        /**
         * The filter is assigned first, so it is already on the builder when parseWithHook
         * receives it.
         */
        public Builder forNativeAdSourcesByStrategy(final String placementId, HashSet<String> filterAdSources) {
            mLoaderParameterBuilder.mFilterAdSources = filterAdSources;
            return forNativeAdSourcesByStrategy(placementId);
        }

        public Builder forNativeAdSourcesByStrategy(final String placementId, long timeoutDuration, HashSet<String> filterAdSources) {
            mLoaderParameterBuilder.mFilterAdSources = filterAdSources;
            return forNativeAdSourcesByStrategy(placementId, timeoutDuration);
        }

        public Builder forMyTarget(int placeId) {
            return forMyTarget(placeId, 15000L);
        }

        public Builder forMyTarget(int placeId, long timeoutDuration) {
            return forMyTarget(placeId, timeoutDuration, -1.0F);
        }

        /**
         * The integer place id is stored as a String under placement_id, as the string-keyed
         * sources store theirs.
         */
        public Builder forMyTarget(int placeId, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("placement_id", String.valueOf(placeId));
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.MY_TARGET_NATIVE, weight, map);

            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }


        public Builder forUnionRecommendAd(int entryId, int recommendTypeId, int displayPosition) {
            return forUnionRecommendAd(entryId, recommendTypeId, displayPosition, 15000L);
        }

        public Builder forUnionRecommendAd(int entryId, int recommendTypeId, int displayPosition, long timeoutDuration) {
            return forUnionRecommendAd(entryId, recommendTypeId, displayPosition, timeoutDuration, -1.0F);
        }

        /**
         * recommendTypeId is stored under union_subtype, the key that the other union-style
         * sources use for their subtype.
         */
        public Builder forUnionRecommendAd(int entryId, int recommendTypeId, int displayPosition, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", entryId);
            map.put("union_subtype", recommendTypeId);
            map.put("union_position", displayPosition);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.UNION_RECOMMEND_NATIVE, weight, map);

            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;
        }

        public Builder forAppLovinAd(String placementId) {
            return forAppLovinAd(placementId, 15000L);
        }

        public Builder forAppLovinAd(String placementId, long timeoutDuration) {
            return forAppLovinAd(placementId, timeoutDuration, -1.0F);
        }

        public Builder forAppLovinAd(String placementId, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("placement_id", placementId);
            map.put("native_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            NetworkEntry networkEntry = new NetworkEntry(CustomEventType.APP_LOVIN_NATIVE, weight, map);

            mLoaderParameterBuilder.addNativeNetwork(networkEntry);
            return this;

        }

        /**
         * Returns the live builder, so changes made through it also apply to the next build.
         */
        public AdLoaderParameters.Builder getParametersBuilder() {
            return mLoaderParameterBuilder;
        }


        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            mLoaderParameterBuilder.setNativeAdOptions(nativeAdOptions);
            return this;
        }

        /**
         * Each call builds the parameters again and wraps them in a new RenderingAdLoader.
         */
        public RenderNativeAdLoader build() {
            return new RenderNativeAdLoader(new RenderingAdLoader(mContext, mLoaderParameterBuilder.build()));
        }
    }
}
