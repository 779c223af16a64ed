package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Read-only view over a Builder. Getters return the builder's own collections, so changes made
 * through them or through the builder after build() appear here too.
 */
public class AdLoaderParameters {

    private String sessionId;

    private Builder builder;

    private AdLoaderParameters(Builder builder) {
        this.builder = builder;
    }

    public String getUnitId() {
        return builder.mUnitId;
    }

    public HashSet getFilterAdSources() {
        return builder.mFilterAdSources;
    }

    public List<NetworkEntry> getNativeNetworks() {
        return builder.mNativeNetWorks;
    }

    /**
     * Returns the first non-null entry of the given type, or null when the list is null, empty or
     * has no match. When build() sorted this list, that first match is the highest-weighted entry
     * of that type.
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
         * Options default to a fresh NativeAdOptions and both network lists start empty, so
         * build() always has lists to work on unless the public fields are reassigned.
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

        public Builder setNativeAdOptions(NativeAdOptions nativeAdOptions) {

            mNativeAdOptions = nativeAdOptions;
            return this;
        }

        public Builder addNativeNetwork(NetworkEntry mediationEntry) {

            mNativeNetWorks.add(mediationEntry);
            return this;
        }

        /**
         * Appends to layer layerIndex only when that layer already exists. Any index at or past
         * the end starts one new layer at the end, so with 2 layers index 5 creates layer 2. A
         * negative index throws from ArrayList.get.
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
         * Null options leave every list unconfigured. With waterfall requests enabled and at least
         * one layer, each layer is configured and sorted on its own and mNativeNetWorks stays as
         * added. Otherwise only mNativeNetWorks is configured. All lists are changed in place.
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

        /**
         * Changes the list in place: may drop Facebook entries, then gives every entry the
         * options, a default weight and expiry and timeout extras, and finally sorts by weight.
         */
        private void configureNetworkList(List<NetworkEntry> list){
            if (mNativeAdOptions != null && !list.isEmpty()) {
                // Facebook entries are removed only when the options ask for the check and the
                // Facebook app is missing. Walking from the end keeps the indexes of entries not
                // yet visited valid after each removal.
                if (mNativeAdOptions.shouldCheckFbApp() && !StarkNativeEvent.isInstalledFbApp()) {
                    try {
                        int len = list.size();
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

                // Size is read after the removals, so positional weights count only the remaining
                // entries.
                int list_size = list.size();
                for (int i = 0; i < list_size; i++) {
                    NetworkEntry nentry = list.get(i);
                    nentry.setOptions(mNativeAdOptions);
                    // entries without an explicit weight are weighted by their position
                    if (nentry.getWeight() < 0) {
                        // Weights run from list_size down to 1 in list order. For example, 3
                        // unweighted entries get 3, 2 and 1, so the later sort keeps their order.
                        // The same value is also stored in the "network_weight" extra.
                        float index = (float) i;
                        nentry.setWeight((float) list_size - index);
                        nentry.getExtras().put("network_weight", (float) list_size - index);
                    }

                    // Expiry precedence: a positive per-source value from the options, then a
                    // fixed 45 minutes (2,700,000 ms) for Facebook, then the general expiry from
                    // the options.
                    long expireTime = mNativeAdOptions.getAdSourceExpiredTime(nentry.getType());
                    if (expireTime > 0) {
                        nentry.putExtra("key_native_expire_time", expireTime);
                    } else if (nentry.getType() == CustomEventType.FACEBOOK_NATIVE) {
                        nentry.putExtra("key_native_expire_time", 45 * 60 * 1000L);
                    } else {
                        nentry.putExtra("key_native_expire_time", mNativeAdOptions.getExpiredTime());
                    }

                    // The timeout extra is written only for a positive per-source timeout;
                    // otherwise any existing extra is left unchanged.
                    long timeout = mNativeAdOptions.getAdSourceTimeout(nentry.getType());
                    if (timeout > 0) {
                        nentry.putExtra("key_native_timeout", timeout);
                    }
                }

                // highest weight first
                Collections.sort(list, new Comparator() {
                    @Override
                    public final int compare(Object obj, Object obj2) {
                        // Arguments are swapped to sort by weight descending. Collections.sort is
                        // stable, so equal weights keep their list order.
                        return Float.valueOf(((NetworkEntry) obj2).getWeight()).compareTo(((NetworkEntry) obj).getWeight());
                    }
                });
            }
        }
    }
}
