/*
 * Holds the settings for one native ad load and prepares the network entries that drive it.
 * Builder collects a flat list of NetworkEntry objects and, separately, a waterfall of layers.
 * Depending on NativeAdOptions, build() then rewrites either every layer or the flat list in
 * place: it gives each entry the options, a weight and expiry and timeout extras, and sorts the
 * list by descending weight. AdLoaderParameters reads straight from the builder it was made from,
 * so later builder changes show through its getters. AtheneTracker fills an AtheneConfig from an
 * ATHENE_OFFER ad's extras for impression and click reports, and its static loadNativeAd turns one
 * entry into a running adapter request.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import android.content.Context;
import android.text.TextUtils;
import com.tools.athene.AtheneConfig;
import com.tools.athene.AtheneReporter;
import org.galvalor.stark.d.ImageLoader;
import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.stark.nativeads.factory.CustomEventNativeFactory;
import java.util.Map;

public class AdLoaderParameters {

    /**
     * This is the only value kept on this object rather than on the builder; it stays null until
     * setSessionId is called.
     */
    private String sessionId;

    /**
     * The builder reference is stored as given, so every getter below reads its public fields at
     * call time.
     */
    private Builder builder;

    private AdLoaderParameters(Builder builder) {
        this.builder = builder;
    }

    public String getUnitId() {
        return builder.mUnitId;
    }

    /**
     * Returns null unless a caller assigns Builder.mFilterAdSources directly, since the builder
     * never creates that set.
     */
    public HashSet getFilterAdSources() {
        return builder.mFilterAdSources;
    }

    public List<NetworkEntry> getNativeNetworks() {
        return builder.mNativeNetWorks;
    }

    /**
     * Linear scan that returns the first non-null entry whose type equals the argument, skipping
     * null slots; an empty list or no match yields null.
     */
    public NetworkEntry getNativeNetworks(CustomEventType type) {
        List<NetworkEntry> nativeNetworks = builder.mNativeNetWorks;
        if (nativeNetworks != null && !nativeNetworks.isEmpty()) {
            int count = nativeNetworks.size();
            for (int i = 0; i < count; i++) {
                NetworkEntry networkEntry = nativeNetworks.get(i);
                if(networkEntry == null){
                    continue;
                }
                if(networkEntry.getType() == type){
                    return networkEntry;
                }
            }
        }

        return null;
    }

    public ArrayList<ArrayList<NetworkEntry>> getWaterflowList(){
        return builder.mWaterflowList;
    }

    public ViewBinder getViewBinder() {
        return builder.mViewBinder;
    }

    public NativeAdOptions getNativeAdOptions() {
        return builder.mNativeAdOptions;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isRequestAdSort(){
        return builder.mIsAdSort;
    }

    public long getTimeout(){
        return builder.mTimeout;
    }

    public String getSourceStrategy(){
        return builder.mSourceStrategy;
    }
    public Builder getLoaderParameterBuilder() {
        return builder;
    }

    public static class Builder {

        public HashSet<String> mFilterAdSources;

        public String mUnitId;

        public List<NetworkEntry> mNativeNetWorks;

        public ArrayList<ArrayList<NetworkEntry>> mWaterflowList;

        public ViewBinder mViewBinder;

        public NativeAdOptions mNativeAdOptions;

        public boolean mIsAdSort;

        public long mTimeout;

        public String mSourceStrategy;


        /**
         * Starts with default NativeAdOptions and empty flat and waterfall lists, so build() works
         * even when no setter is called.
         */
        public Builder(String unitId) {

            mUnitId = unitId;
            mNativeAdOptions = new NativeAdOptions.Builder().build();
            mNativeNetWorks = new ArrayList<>();
            mWaterflowList = new ArrayList<>();
        }

        public Builder setViewBinder(ViewBinder stubBinder) {

            mViewBinder = stubBinder;
            return this;
        }

        /**
         * Passing null makes build() skip every configuration step, leaving entries without
         * options, weights or extras.
         */
        public Builder setNativeAdOptions(NativeAdOptions nativeAdOptions) {

            mNativeAdOptions = nativeAdOptions;
            return this;
        }

        public Builder addNativeNetwork(NetworkEntry mediationEntry) {

            mNativeNetWorks.add(mediationEntry);
            return this;
        }

        /**
         * An index below the current layer count appends to that layer. Any larger index appends a
         * new layer at the end, so with one layer, index 5 creates layer 1, not 5. A negative
         * index reaches ArrayList.get and throws IndexOutOfBoundsException.
         */
        public Builder addWaterflowNativeNetwork(NetworkEntry mediationEntry, int layerIndex){
            if(layerIndex < mWaterflowList.size()){
               ArrayList<NetworkEntry> layerList = mWaterflowList.get(layerIndex);
               layerList.add(mediationEntry);

            } else {
                ArrayList<NetworkEntry> layerList = new ArrayList<>();
                layerList.add(mediationEntry);
                mWaterflowList.add(layerList);
            }

            return this;
        }

        /**
         * Waterfall mode configures each layer on its own and leaves the flat list untouched,
         * falling back to the flat list when no layer was added. Without waterfall mode, only the
         * flat list is configured.
         */
        public AdLoaderParameters build() {
            if (mNativeAdOptions != null) {
                if(mNativeAdOptions.isEnableWaterfallRequest()) {
                    if(mNativeAdOptions == null || mWaterflowList.isEmpty()) {
                        configureNetworks();
                    } else {
                        int size = mWaterflowList.size();
                        for(int i = 0; i < size; i++) {
                            ArrayList<NetworkEntry> list = mWaterflowList.get(i);
                            configureNetworkList(list);
                        }
                    }
                } else {
                    configureNetworks();
                }
            }

            return new AdLoaderParameters(this);
        }

        private void configureNetworks() {
            if (mNativeAdOptions != null && !mNativeNetWorks.isEmpty()) {
                configureNetworkList(mNativeNetWorks);
            }
        }

        private void configureNetworkList(List<NetworkEntry> list){
            if (mNativeAdOptions != null && !list.isEmpty()) {
                // When the options ask for the check and StarkNativeEvent.isInstalledFbApp() is
                // false, every FACEBOOK_NATIVE entry is removed before weighting, so positions and
                // weights are computed on the shorter list.
                if (mNativeAdOptions.shouldCheckFbApp() && !StarkNativeEvent.isInstalledFbApp()) {
                    try {
                        int len = list.size();
                        // Walks backwards so that removing index i never shifts an entry still to
                        // be visited; any exception here is swallowed and the remaining steps
                        // still run.
                        for (int i = len - 1; i >= 0; i--) {
                            NetworkEntry entry = list.get(i);
                            if (entry != null) {
                                if(entry.getType() == CustomEventType.FACEBOOK_NATIVE) {
                                    list.remove(i);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                int list_size = list.size();
                for (int i = 0; i < list_size; i++) {
                    NetworkEntry nentry = list.get(i);
                    nentry.setOptions(mNativeAdOptions);
                    // entries without an explicit weight are weighted by their position
                    if (nentry.getWeight() < 0) {
                        // With three unweighted entries, indices 0, 1 and 2 get weights 3, 2 and
                        // 1, and the same value is copied into the network_weight extra; an
                        // explicit weight of zero or more is kept.
                        float index = (float) i;
                        nentry.setWeight((float) list_size - index);
                        nentry.getExtras().put("network_weight", (float) list_size - index);
                    }

                    // Expiry uses the per-source value from the options when it is positive.
                    // Otherwise it is 45 * 60 * 1000 = 2,700,000 ms for FACEBOOK_NATIVE, or else
                    // the general expired time from the options.
                    long expireTime = mNativeAdOptions.getAdSourceExpiredTime(nentry.getType());
                    if (expireTime > 0) {
                        nentry.putExtra("key_native_expire_time", expireTime);
                    } else if (nentry.getType() == CustomEventType.FACEBOOK_NATIVE) {
                        nentry.putExtra("key_native_expire_time", 45 * 60 * 1000L);
                    } else {
                        nentry.putExtra("key_native_expire_time", mNativeAdOptions.getExpiredTime());
                    }

                    // A per-source timeout is written only when positive; otherwise no
                    // key_native_timeout extra is set here and any earlier value stays.
                    long timeout = mNativeAdOptions.getAdSourceTimeout(nentry.getType());
                    if (timeout > 0) {
                        nentry.putExtra("key_native_timeout", timeout);
                    }
                }

                // highest weight first
                Collections.sort(list, new Comparator() {
                    @Override
                    public final int compare(Object obj, Object obj2) {
                        // Compares the second argument to the first, giving descending order;
                        // Collections.sort is stable, so equal weights keep their current relative
                        // order.
                        return Float.valueOf(((NetworkEntry) obj2).getWeight()).compareTo(((NetworkEntry) obj).getWeight());
                    }
                });
            }
        }
    }

    /**
     * For any ad type other than ATHENE_OFFER, atheneParams stays null and both report methods do
     * nothing.
     */
    public static class AtheneTracker {
        private AtheneConfig atheneParams;
        private Context context;

        public AtheneTracker(Context context, StaticNativeAd unifiedAd) {
            this.context = context;
            if (unifiedAd.getCustomEventType() == CustomEventType.ATHENE_OFFER) {
                this.atheneParams = new AtheneConfig();
                // Values are cast straight from the ad's extras map, so a missing key gives null
                // and a value of another type throws ClassCastException.
                Map<String, Object> extras = unifiedAd.getExtras();
                String packageName = (String) extras.get("athene_package_name");
                String contentType = (String) extras.get("athene_content_type");
                String adId = (String) extras.get("athene_ad_id");
                String clickUrl = (String) extras.get("athene_click_url");
                String sourceType = (String) extras.get("athene_sourceType");
                extras.get("athene_download_url");
                String description = (String) extras.get("athene_ad_description");
                String tags = (String) extras.get("athene_ad_tags");
                String clickTracking = (String) extras.get("athene_clickTracking");
                String impressionUrl = (String) extras.get("athene_impression_url");
                String[] impressionTrackingArray = (String[]) extras.get("athene_impression_url_array");
                String[] clickTrackingArray = (String[]) extras.get("athene_clickTracking_array");
                // contentType and sourceType default to 0 when their string is null or not a
                // decimal integer, since Integer.valueOf then throws NumberFormatException.
                int contentTypeInt = 0;
                try {
                    contentTypeInt = Integer.valueOf(contentType);
                } catch (NumberFormatException ignored) {
                }

                // Without a request parameter, the literal strings sessionId and placementId are
                // sent instead.
                this.atheneParams.sessionId = unifiedAd.getRequestParameter() != null ? unifiedAd.getRequestParameter().sessionId : "sessionId";
                this.atheneParams.placementId = unifiedAd.getRequestParameter() != null ? unifiedAd.getRequestParameter().placementId : "placementId";
                this.atheneParams.packageName = packageName;
                this.atheneParams.adId = adId;
                this.atheneParams.clickUrl = clickUrl;
                this.atheneParams.contentType = contentTypeInt;
                this.atheneParams.impressionUrl = impressionUrl;
                this.atheneParams.timeout = 45000;
                this.atheneParams.impressionUrlArray = impressionTrackingArray;
                int type = 0;
                try {
                    type = Integer.valueOf(sourceType);
                } catch (NumberFormatException ignored) {
                }
                this.atheneParams.sourceType = type;
                this.atheneParams.clickTrackingArray = clickTrackingArray;
                this.atheneParams.clickTracking = clickTracking;
                this.atheneParams.description = description;
                // A comma list such as a,b becomes the array {a, b}; an empty or null string
                // leaves tags unset.
                if (!TextUtils.isEmpty(tags)) {
                    String[] tagNames = tags.split(",");
                    if (tagNames != null && tagNames.length > 0) {
                        atheneParams.tags = tagNames;
                    }
                }
            }
        }


        public void reportImpression() {
            if (atheneParams != null) {
                AtheneReporter.reportImpression(context, this.atheneParams);
            }
        }

        public void reportClick() {
            if (atheneParams != null) {
                AtheneReporter.reportClick(context, this.atheneParams);
            }
        }


        /**
         * Creates the adapter named by the entry's type and starts its load, with the entry's
         * extras as server extras and null local extras. Each early return reports
         * NATIVE_ADAPTER_NOT_FOUND to the listener and returns null.
         */
        public static CustomEventNative loadNativeAd(Context context, NetworkEntry entry, CustomEventNative.CustomEventNativeListener listener) {
            String classNativeName = "";
            CustomEventNative customEventNative;
            // A null entry or type leaves the class name empty, and that empty name is still
            // passed to the factory.
            if (entry != null && entry.getType() != null) {
                Object obj = entry.getExtras().get("ad_unit_id");
                if (obj != null) {
                    boolean allowLoad = true;
                    AdDeduplicator deduplicator = AdDeduplicator.getInstance();
                    ImageLoader adCacheInfo = deduplicator.adCache.get((String) obj);
                    // skip loading while the same source was used within the configured duration
                    if (adCacheInfo != null && adCacheInfo.size > 1 && adCacheInfo.duration > 0) {
                        // The check applies only when the cached record's size exceeds 1 and its
                        // duration is positive. With duration 60000 and a last time 30000 ms ago,
                        // 30000 <= 60000, so loading is refused. At 61000 ms ago, or when the
                        // clock reads at or before the stored time, loading goes ahead.
                        long currentTime = System.currentTimeMillis();
                        int adHash = AdUtils.placementHash(entry);
                        Long lastLoadTime = deduplicator.lastShownTimes.get(adHash);
                        if (lastLoadTime == null) {
                            allowLoad = true;
                        } else if (currentTime > lastLoadTime && currentTime - lastLoadTime <= adCacheInfo.duration) {
                            allowLoad = false;
                        } else {
                            allowLoad = true;
                        }
                    }
                    if (!allowLoad) {
                        listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                        return null;
                    }
                }
                classNativeName = entry.getType().mClassName;
            }
            try {
                customEventNative = CustomEventNativeFactory.createAdapter(classNativeName);
            } catch (Exception e) {
                listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                return null;
            }
            try {
                if (customEventNative == null || !customEventNative.isSupport()) {
                    listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    return null;
                }
                return customEventNative.loadNativeAd(context, listener, entry.getExtras(), null);
            } catch (Exception e) {
                listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                return null;
            }
        }
    }
}
