/*
 * Bundles the ad strategy, the per-source timeout, the source expire-time strategy and an
 * InterstitialAdOptions for a request. It is made with Builder, and the getters read from that
 * same Builder. build() makes sure the options are never null, filling in defaults when none or
 * null were given.
 */
package org.galvalor.stark.interstitial.comb;

public class InterstitialAdParameters {


    private Builder builder;

    private InterstitialAdParameters(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public String mAdStrategy;
        /**
         * Starts with default options, so a Builder that never calls setInterstitialAdOptions
         * still yields usable options.
         */
        public InterstitialAdOptions mInterstitialAdOptions = new InterstitialAdOptions.Builder().build();
        public String mExpireTimeStrategy;
        private long adSourceTimeout;

        public Builder setAdStrategy(String strategy) {
            // The one-argument form uses a 15000 ms source timeout. If setAdStrategy is never
            // called, getAdSourceTimeout returns 0.
            return setAdStrategy(strategy, 15000);
        }

        public Builder setAdStrategy(String strategy, long adSourceTimeout) {
            this.mAdStrategy = strategy;
            this.adSourceTimeout = adSourceTimeout;
            return this;
        }

        public Builder setSourceExpireTimeStrategy(String expireTimeStrategy) {
            this.mExpireTimeStrategy = expireTimeStrategy;
            return this;
        }

        public Builder setInterstitialAdOptions(InterstitialAdOptions interstitialAdOptions) {
            this.mInterstitialAdOptions = interstitialAdOptions;
            return this;
        }

        public InterstitialAdParameters build() {

            // Without this, setInterstitialAdOptions(null) would leave getInterstitialAdOptions
            // returning null.
            if (this.mInterstitialAdOptions == null) {
                this.mInterstitialAdOptions = new InterstitialAdOptions.Builder().build();
            }
            return new InterstitialAdParameters(this);
        }
    }

    public String getAdStrategy() {
        return builder.mAdStrategy;
    }

    public long getAdSourceTimeout() {
        return builder.adSourceTimeout;
    }

    public InterstitialAdOptions getInterstitialAdOptions() {
        return builder.mInterstitialAdOptions;
    }

    public String getAdSourceExpireTimeStrategy() {
        return builder.mExpireTimeStrategy;
    }
}
