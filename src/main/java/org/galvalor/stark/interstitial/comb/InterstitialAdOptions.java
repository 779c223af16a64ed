/*
 * Carries settings for how interstitial ads are requested and kept, made with the nested Builder,
 * whose fields the getters read directly. The options object keeps a reference to its Builder, not
 * a copy. A setter called on that Builder after build() therefore still changes what the built
 * options return.
 */
package org.galvalor.stark.interstitial.comb;

public class InterstitialAdOptions {
    /**
     * These are values for the strategy passed to setNativeAdClickStrategy; left unset, the
     * strategy is 0, which is CUSTOM_VIEW_CLICK_ALL. The numbers do not follow the order of
     * declaration.
     */
    public static final int CUSTOM_VIEW_CLICK_BANNER = 1;
    public static final int CUSTOM_VIEW_CLICK_BUTTON_ACTION = 3;
    public static final int CUSTOM_VIEW_CLICK_TITLE_ICON_SUMMARY = 2;
    public static final int CUSTOM_VIEW_CLICK_TITLE_ICON_SUMMARY_AND_BUTTON_ACTION = 4;
    public static final int CUSTOM_VIEW_CLICK_ALL = 0;

    private Builder builder;

    InterstitialAdOptions(Builder builder) {
        this.builder = builder;
    }

    public static final class Builder {

        private boolean parallelRequest = true;
        private boolean checkFbApp;
        /**
         * expiredTime defaults to 3,600,000 ms (one hour) and bestWaitingTime to 5000 ms;
         * parallelRequest starts true and checkFbApp false.
         */
        private long expiredTime = 60 * 60 * 1000;
        private long bestWaitingTime = 5 * 1000;
        private int nativeAdClickStrategy;
        private String customClickAdSource;
        private String adSourceExpireTimeStrategy;

        @Deprecated
        public final Builder setParallelRequest(boolean parallelRequest) {
            this.parallelRequest = parallelRequest;
            return this;
        }

        public final Builder setCheckFbApp(boolean check) {
            this.checkFbApp = check;
            return this;
        }

        public final Builder setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        @Deprecated
        public final Builder setBestWaitingTime(long bestWaitingTime) {
            this.bestWaitingTime = bestWaitingTime;
            return this;
        }

        /**
         * Sets the strategy and the source string together; getNativeAdClickStrategy and
         * getCustomClickAdSource read them back separately.
         */
        public final Builder setNativeAdClickStrategy(int fromPlacement, String source) {
            this.nativeAdClickStrategy = fromPlacement;
            this.customClickAdSource = source;
            return this;
        }

        public final Builder setAdSourceExpiredTimeStrategy(String strategy) {
            this.adSourceExpireTimeStrategy = strategy;
            return this;
        }

        public final InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);
        }
    }

    public boolean isCheckFbApp() {
        return builder.checkFbApp;
    }

    public boolean isParallelRequest() {
        return builder.parallelRequest;
    }

    public long getExpiredTime() {
        return builder.expiredTime;
    }

    public long getBestWaitingTime() {
        return builder.bestWaitingTime;
    }

    public int getNativeAdClickStrategy() {
        return builder.nativeAdClickStrategy;
    }

    public String getCustomClickAdSource() {
        return builder.customClickAdSource;
    }

    public String getAdSourceExpireTimeStrategy() {
        return builder.adSourceExpireTimeStrategy;
    }
}
