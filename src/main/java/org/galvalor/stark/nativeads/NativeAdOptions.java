/*
 * Holds the switches, times, category, gender, container type and mute flag that native ad loading
 * reads. It also holds per-source expiry and timeout maps keyed by CustomEventType.mKey. Builder
 * carries the defaults and setters, and build() wraps the Builder object itself, so each getter
 * reads the Builder's current field rather than a copied value. The addFilter methods act at call
 * time on the AdDeduplicator instance from getInstance() and store nothing in the options.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;

import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.d.ImageLoader;
import org.galvalor.stark.netconfig.TimeoutConfigParser;

public class NativeAdOptions {

    /**
     * The Builder that created this instance, not a copy. Later setter calls on that Builder
     * change what every getter here returns.
     */
    private Builder builder;

    NativeAdOptions(Builder builder) {
        this.builder = builder;
    }

    public boolean shouldPrepareIcon() {
        return builder.prepareIcon;
    }

    public boolean shouldPrepareBanner() {
        return builder.prepareBanner;
    }

    public boolean shouldOptimize() {
        return builder.optimize;
    }

    public boolean isParallelRequest() {
        return builder.parallelRequest;
    }

    public String getKeywords() {
        return builder.keywords;
    }

    public long getBestWaitingTime() {
        return builder.bestWaitingTime;
    }

    public long getExpiredTime() {
        return builder.expiredTime;
    }

    public int getCategoryId() {
        return builder.categoryId;
    }

    public boolean shouldCheckFbApp() {
        return builder.checkFbApp;
    }

    /**
     * Always returns false; no Builder field backs it.
     */
    public boolean isSupMediaView() {
        return false;
    }

    public boolean isEnableWaterfallRequest() {
        return builder.enableWaterfallRequest;
    }

    public long getWaterfallBstWtime() {
        return builder.waterfallBstWtime;
    }

    public boolean isMuted() {
        return builder.muted;
    }

    /**
     * Looks the type up by its mKey. A null type or a key that was never set gives 0. For example,
     * after setAdSourceExpireTime(t, 900) this returns 900 for t and 0 for any other type.
     */
    public long getAdSourceExpiredTime(CustomEventType type) {
        return type != null && builder.adSourceExpireTimes.containsKey(type.mKey) ?
                builder.adSourceExpireTimes.get(type.mKey) : 0;
    }

    /**
     * Same lookup on the timeout map, again with 0 for a null or unset type.
     */
    public long getAdSourceTimeout(CustomEventType type) {
        return type != null && builder.adSourceTimeouts.containsKey(type.mKey) ?
                builder.adSourceTimeouts.get(type.mKey) : 0;
    }

    public boolean isForceMatchCategory() {
        return builder.forceMatchCategory;
    }

    public Gender getGender() {
        return builder.gender;
    }

    public NativeAdContainerType getNativeAdContainerType() {
        return builder.nativeAdContainerType;
    }

    public enum Gender {
        UN_KNOW,
        MALE,
        FEMALE
    }

    public enum NativeAdContainerType {
        ACTIVITY_LIST, ACTIVITY_CARD, WINDOW_FOR_LIST, WINDOW_FOR_CARD, UN_KNOW
    }

    /**
     * The initial values below apply to any field whose setter is never called.
     */
    public static final class Builder {

        private boolean prepareIcon = false;
        private boolean prepareBanner = false;
        private boolean optimize = true;
        private boolean parallelRequest = false;
        private String keywords = null;
        private long expiredTime = 3600000L;
        private long bestWaitingTime = 5000L;
        /**
         * Stays at the int default 0, with forceMatchCategory false, unless set.
         */
        private int categoryId;
        private boolean forceMatchCategory;
        private boolean checkFbApp = false;                 //默认不检测Facebook安装

        private boolean enableWaterfallRequest = true;
        private long waterfallBstWtime = 5000;

        private Gender gender = Gender.UN_KNOW;
        private boolean muted = true; //声音是否静音

        private NativeAdContainerType nativeAdContainerType = NativeAdContainerType.UN_KNOW;

        /**
         * Keyed by CustomEventType.mKey, the same key the getters use, so a value put in by a
         * setter is found again by the matching getter.
         */
        private HashMap<String, Long> adSourceExpireTimes = new HashMap<>();
        private HashMap<String, Long> adSourceTimeouts = new HashMap<>();

        public final Builder setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public final Builder setBestWaitingTime(long bestWaitingTime) {
            this.bestWaitingTime = bestWaitingTime;
            return this;
        }

        public final Builder setPrepareIcon(boolean prepareIcon) {
            this.prepareIcon = prepareIcon;
            return this;
        }

        /**
         * Sets both waterfall values together; no setter changes only one of them.
         */
        public final Builder setWaterfallRquest(boolean enable, long waterfallBstWtime) {
            this.enableWaterfallRequest = enable;
            this.waterfallBstWtime = waterfallBstWtime;
            return this;
        }

        public final Builder setCheckFbApp(boolean checkFbApp) {
            this.checkFbApp = checkFbApp;
            return this;
        }

        public final Builder setAdSourceExpireTime(CustomEventType customEventType, long expiredTime) {
            // Reading mKey on a null customEventType throws here, whereas the getters treat null
            // as unset. Another call for the same type overwrites the earlier value.
            adSourceExpireTimes.put(customEventType.mKey, expiredTime);
            return this;
        }

        public final Builder setAdSourceTimeout(CustomEventType customEventType, long timeout) {
            adSourceTimeouts.put(customEventType.mKey, timeout);
            return this;
        }

        public final Builder setAdSourceExpireTimeStrategy(String placementKey, long defaultTime) {
            // Hands the expiry map itself to TimeoutConfigParser, so anything it writes goes into
            // the same map that getAdSourceExpiredTime reads.
            TimeoutConfigParser.parseTimeouts(adSourceExpireTimes, placementKey, defaultTime);
            return this;
        }

        public final Builder setAdSourceExpireTimeStrategy(String placementKey) {
            // Same call with a fixed default of 60.
            TimeoutConfigParser.parseTimeouts(adSourceExpireTimes, placementKey, 60);
            return this;
        }

        public final Builder setPrepareBanner(boolean prepareBanner) {
            this.prepareBanner = prepareBanner;
            return this;
        }

        public final Builder setParallelRequest(boolean parallelRequest) {
            this.parallelRequest = parallelRequest;
            return this;
        }

        public final Builder setOptimize(boolean optimize) {
            this.optimize = optimize;
            return this;
        }

        public final Builder setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public final Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public final Builder setNativeAdContainer(NativeAdContainerType nativeAdContainerType) {
            this.nativeAdContainerType = nativeAdContainerType;
            return this;
        }

        public final Builder setCategoryId(int id) {
            this.categoryId = id;
            return this;
        }

        public final Builder setForceMatchCategory(boolean match) {
            this.forceMatchCategory = match;
            return this;
        }

        public final Builder addFilter(String name, long expired, int count, boolean revisible) {
            // Registers the filter on the shared AdDeduplicator right away, not at build(), and
            // the options object keeps no trace of it.
            AdDeduplicator.getInstance()
                    .addFilter(name, new ImageLoader(expired, count), revisible);
            return this;
        }

        /**
         * Takes count and expired in the reverse order, and passes them to ImageLoader in that
         * reversed order too. With two int literals both two-number overloads apply and neither is
         * more specific, so such a call does not compile; one argument must be a long, e.g. 10L.
         */
        public final Builder addFilter(String name, int count, long expired, boolean revisible) {
            AdDeduplicator.getInstance()
                    .addFilter(name, new ImageLoader(count, expired), revisible);
            return this;
        }

        public final Builder addFilter(String name, long expired, int imgCapacity, int count, long inestimableTime
                , boolean revisible) {
            // Passes four values to ImageLoader in the order expired, imgCapacity, count,
            // inestimableTime.
            AdDeduplicator.getInstance()
                    .addFilter(name, new ImageLoader(expired, imgCapacity, count, inestimableTime), revisible);
            return this;
        }

        public final Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public final NativeAdOptions build() {
            // Passes this Builder itself. Several options objects built from one Builder therefore
            // all read the same fields.
            return new NativeAdOptions(this);
        }

    }
}
