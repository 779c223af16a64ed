/*
 * Builds a native ad loader from a chain of per-network entries and hands the loading to a
 * StarkNativeLoader core. Each per-network method packs one network's id, timeout and weight into
 * a string-keyed extras map. It wraps that map in a NetworkEntry tagged with a CustomEventType and
 * passes it to the shared AdLoaderParameters.Builder. The strategy methods instead let
 * NetworkConfigParser work on that same builder from a placement key. build() turns the parameters
 * into AdLoaderParameters, creates the core with the Context and wraps it. After that,
 * NativeAdLoader only forwards load, listener, loading-state and destroy calls to the core.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.adapter.AdmobAdType;
import org.galvalor.stark.netconfig.NetworkConfigParser;

/**
 * 使用本地方式展示广告时使用
 */
public class NativeAdLoader {

/**
 * The one core that every public method forwards to. It is set only by the constructor and never
 * reassigned, so a given NativeAdLoader always drives the same core.
 */
private StarkNativeLoader loaderCore;

    /**
     * Package-private, so code outside this package can only get a loader through Builder.build().
     */
    NativeAdLoader(StarkNativeLoader loaderCore) {
        this.loaderCore = loaderCore;
    }

    /**
     * Starts loading on the core. What gets requested comes from the AdLoaderParameters the core
     * received at build time, not from any state in this wrapper.
     */
    public void loadAd() {
        loaderCore.load();
    }

    /**
     * Hands the listener straight to the core; this wrapper keeps no copy of it.
     */
    public void setNativeAdListener(NativeAdListener nativeAdListener){
        loaderCore.setListener(nativeAdListener);
    }

    public boolean isLoading() {
        return loaderCore.isLoading();
    }

    /**
     * Delegates teardown to the core. The wrapper still holds the core afterwards, so any later
     * call here goes to the destroyed core.
     */
    public void destroy() {
        loaderCore.destroy();
    }

    /**
     * Every per-network method passes a fresh NetworkEntry to addNativeNetwork. No method here
     * removes or replaces an earlier entry, so calling one network method twice hands two entries
     * to the parameter builder.
     */
    public static class Builder {

        /**
         * The single mutable parameter builder. The per-network methods, the strategy methods,
         * withNativeAdOptions and any caller of getLoaderParameterBuilder all write into this one
         * instance.
         */
        protected AdLoaderParameters.Builder mLoaderParameterBuilder;
        /**
         * Kept only to pass to the StarkNativeLoader created in build().
         */
        protected Context mContext;

        /**
         * This placementId goes to the parameter builder for the loader as a whole. The
         * per-network methods take their own ids, which end up in each entry's extras instead.
         */
        public Builder(Context context, String placementId) {
            mContext = context;
            mLoaderParameterBuilder = new AdLoaderParameters.Builder(placementId);
        }

        /**
         * mopub
         */
        public Builder forMopubNativeAd(String placementId) {
            // Defaults fill in from the right. The one-argument form becomes (id, 15000), which
            // then becomes (id, 15000, -1.0F). Every network below repeats this same chain with
            // the same two defaults.
            return forMopubNativeAd(placementId, 15000);
        }

        public Builder forMopubNativeAd(String placementId, long timeout) {
            return forMopubNativeAd(placementId, timeout, -1.0F);
        }

        /**
         * The weight goes to the map and also to NetworkEntry directly, so both copies always hold
         * the same value.
         */
        public Builder forMopubNativeAd(String placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            // The map holds Object values, so the timeout is stored as a boxed Long and the weight
            // as a boxed Float. Whoever reads them must cast to those wrapper types.
            localExtra.put("network_weight", weight);

            NetworkEntry entry = new NetworkEntry(CustomEventType.MOPUB_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * facebook
         */
        public Builder forFacebookNativeAd(String placementId) {
            return forFacebookNativeAd(placementId, 15000);
        }

        public Builder forFacebookNativeAd(String placementId, long timeout) {
            return forFacebookNativeAd(placementId, timeout, -1.0F);
        }

        public Builder forFacebookNativeAd(String placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            // Only the CustomEventType differs from the previous network; the three extras keys
            // are the same.
            NetworkEntry entry = new NetworkEntry(CustomEventType.FACEBOOK_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * admob
         */
        public Builder forAdmobBannerAd(String placementId) {
            return forAdmobBannerAd(placementId, 15000);
        }

        public Builder forAdmobBannerAd(String placementId, long timeout) {
            return forAdmobBannerAd(placementId, timeout, -1.0F);
        }

        public Builder forAdmobBannerAd(String placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            // Tagged with the ADMOB_BANNER event type, yet added through addNativeNetwork like
            // every other entry.
            NetworkEntry entry = new NetworkEntry(CustomEventType.ADMOB_BANNER, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * pubnative
         */
        public Builder forPubNative(String placementId) {
            return forPubNative(placementId, 15000);
        }

        public Builder forPubNative(String placementId, long timeout) {
            return forPubNative(placementId, timeout, -1.0F);
        }

        public Builder forPubNative(String placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            NetworkEntry entry = new NetworkEntry(CustomEventType.PUB_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * admob native
         */
        public Builder forAdmobNativeAd(String placementId) {
            return forAdmobNativeAd(placementId, 15000);
        }

        public Builder forAdmobNativeAd(String placementId, long timeout) {
            // Without a type argument the ad type defaults to AdmobAdType.ALL. So the one-argument
            // form resolves to (id, 15000, -1.0F, ALL).
            return forAdmobNativeAd(placementId, timeout, -1.0F, AdmobAdType.ALL);
        }

        public Builder forAdmobNativeAd(String placementId, long timeout, AdmobAdType admobAdType) {
            return forAdmobNativeAd(placementId, timeout, -1.0F,
                    admobAdType);
        }

        /**
         * The argument order here is (unitId, type) with no timeout; it expands to (unitId, 15000,
         * -1.0F, type).
         */
        public Builder forAdmobNativeAd(String unitId, AdmobAdType admobAdType) {
            return forAdmobNativeAd(unitId, 15000, -1.0F, admobAdType);
        }

        public Builder forAdmobNativeAd(String placementId, long timeout, float weight,
                                        AdmobAdType admobAdType) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);
            // The enum constant itself is stored under admob_native_type, not its name, so a
            // reader casts the value back to AdmobAdType.
            localExtra.put("admob_native_type", admobAdType);

            NetworkEntry entry = new NetworkEntry(CustomEventType.ADMOB_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * union
         */
        public Builder forUnionAd(int unitId, int subType, int mPosition) {
            // Union-style entries take three ints instead of a string id. They are stored as boxed
            // Integers under union_entry_id, union_subtype and union_position, and no placement_id
            // key is set.
            return forUnionAd(unitId, subType, mPosition, 15000);
        }

        public Builder forUnionAd(int unitId, int subType, int mPosition, long timeout) {
            return forUnionAd(unitId, subType, mPosition, timeout, -1.0F);
        }

        public Builder forUnionAd(int unitId, int subType, int mPosition, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("union_entry_id", unitId);
            localExtra.put("union_subtype", subType);
            localExtra.put("union_position", mPosition);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            NetworkEntry entry = new NetworkEntry(CustomEventType.UNION_OFFER, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * union family app recommend
         */
        public Builder forFamilyAppRecommendAd(int unitId, int subType, int mPosition) {
            return forFamilyAppRecommendAd(unitId, subType, mPosition, 15000);
        }

        public Builder forFamilyAppRecommendAd(int unitId, int subType, int mPosition, long timeout) {

            return forFamilyAppRecommendAd(unitId, subType, mPosition, timeout, -1.0F);
        }

        public Builder forFamilyAppRecommendAd(int unitId, int subType, int mPosition, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("union_entry_id", unitId);
            localExtra.put("union_subtype", subType);
            localExtra.put("union_position", mPosition);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            // Same extras layout as forUnionAd; only the FAMILY_APP_RECOMMEND event type tells the
            // two entries apart.
            NetworkEntry entry = new NetworkEntry(CustomEventType.FAMILY_APP_RECOMMEND, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * union family app
         */
        public Builder forFamilyAppAd(int unitId, int subType, int mPosition) {
            return forFamilyAppAd(unitId, subType, mPosition, 15000);
        }

        public Builder forFamilyAppAd(int unitId, int subType, int mPosition, long timeout) {
            return forFamilyAppAd(unitId, subType, mPosition, timeout, -1.0F);
        }

        public Builder forFamilyAppAd(int unitId, int subType, int mPosition, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("union_entry_id", unitId);
            localExtra.put("union_subtype", subType);
            localExtra.put("union_position", mPosition);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            // Another entry with the union layout, told apart only by FAMILY_APP_UNION.
            NetworkEntry entry = new NetworkEntry(CustomEventType.FAMILY_APP_UNION, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(String placementKey, long timeout ) {
            // Adds no entry directly. It passes the shared parameter builder, the key and the
            // timeout to NetworkConfigParser.parseWithHook, so whatever that adds lands in the
            // same builder as the per-network calls.
            NetworkConfigParser.parseWithHook(mLoaderParameterBuilder, placementKey,timeout);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(String placementKey) {
            // Same as the two-argument form, with the usual 15000 default timeout.
            NetworkConfigParser.parseWithHook(mLoaderParameterBuilder, placementKey,15000);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(String placementKey,
                                                           HashSet<String> filterSet) {
            // The filter is stored before parsing, so it is already on the builder when
            // parseWithHook runs. It replaces any earlier filter set. It is kept by reference, so
            // later changes to the caller's set are visible.
            mLoaderParameterBuilder.mFilterAdSources = filterSet;
            forNativeAdSourcesByStrategy(placementKey);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(String placementKey,long timeout,
                                                           HashSet<String> filterSet) {
            mLoaderParameterBuilder.mFilterAdSources = filterSet;
            forNativeAdSourcesByStrategy(placementKey,timeout);
            return this;
        }

        /**
         * myTarget
         */
        public Builder forMyTarget(int placementId) {
            return forMyTarget(placementId, 15000);
        }

        public Builder forMyTarget(int placementId, long timeout) {
            return forMyTarget(placementId, timeout, -1.0F);
        }

        public Builder forMyTarget(int placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            // The int id is turned into its decimal string, e.g. 12345 becomes "12345", so
            // placement_id holds a String here as it does for the string-id networks.
            localExtra.put("placement_id", String.valueOf(placementId));
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            NetworkEntry entry = new NetworkEntry(CustomEventType.MY_TARGET_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        public Builder forUnionRecommendAd(int placementId, int unionSubType, int position) {
            return forUnionRecommendAd(placementId, unionSubType, position, 15000);
        }

        public Builder forUnionRecommendAd(int placementId, int unionSubType, int position, long timeout) {
            return forUnionRecommendAd(placementId, unionSubType, position, timeout, -1.0F);
        }

        public Builder forUnionRecommendAd(int placementId, int unionSubType, int position, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("union_entry_id", placementId);
            localExtra.put("union_subtype", unionSubType);
            localExtra.put("union_position", position);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            // Union layout again, tagged UNION_RECOMMEND_NATIVE.
            NetworkEntry entry = new NetworkEntry(CustomEventType.UNION_RECOMMEND_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        public Builder forAppLovinAd(String placementId) {
            return forAppLovinAd(placementId, 15000);
        }

        public Builder forAppLovinAd(String placementId, long timeout) {
            return forAppLovinAd(placementId, timeout, -1.0F);
        }

        public Builder forAppLovinAd(String placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            NetworkEntry entry = new NetworkEntry(CustomEventType.APP_LOVIN_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        public Builder forBatNativeAd(String placementId, String unitId) {
            return forBatNativeAd(unitId, 15000);
        }

        public Builder forBatNativeAd(String placementId, long timeout) {
            return forBatNativeAd(placementId, timeout, -1.0F);
        }

        public Builder forBatNativeAd(String placementId, long timeout, float weight) {
            // Adds a fourth default, intType 1, which the next overload stores under
            // bat_native_type.
            return forBatNativeAd(placementId, timeout, weight, 1);
        }

        public Builder forBatNativeAd(String placementId, long timeout, float weight, int intType) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);
            // This entry carries four keys: the three common ones plus bat_native_type as a boxed
            // Integer.
            localExtra.put("bat_native_type", intType);

            NetworkEntry entry = new NetworkEntry(CustomEventType.BAT_NATIVE, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * Athene
         */
        public Builder forAtheneNativeAd(String placementId) {
            return forAtheneNativeAd(placementId, 15000);
        }

        public Builder forAtheneNativeAd(String placementId, long timeout) {
            return forAtheneNativeAd(placementId, timeout, -1.0F);
        }

        public Builder forAtheneNativeAd(String placementId, long timeout, float weight) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("placement_id", placementId);
            localExtra.put("native_timeout_duration", timeout);
            localExtra.put("network_weight", weight);

            NetworkEntry entry = new NetworkEntry(CustomEventType.ATHENE_OFFER, weight, localExtra);
            mLoaderParameterBuilder.addNativeNetwork(entry);
            return this;
        }

        /**
         * Exposes the live parameter builder itself, so changes a caller makes through it before
         * build() are part of what build() reads.
         */
        public AdLoaderParameters.Builder getLoaderParameterBuilder() {
            return mLoaderParameterBuilder;
        }

        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            // The options object keeps a reference to its own Builder. Settings changed on that
            // NativeAdOptions.Builder after this call are therefore still seen through these
            // options.
            mLoaderParameterBuilder.setNativeAdOptions(nativeAdOptions);
            return this;
        }

        public NativeAdLoader build() {
            // Each call builds the parameters again and creates a new core and a new wrapper, so
            // calling build() twice yields two distinct loaders.
            return new NativeAdLoader(new StarkNativeLoader(mContext, mLoaderParameterBuilder.build()));
        }
    }
}
