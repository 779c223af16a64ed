package com.mnt;

import android.content.Context;

/**
 * Stand-in for the Mnt (Bat) ad SDK: one load request.
 */
public final class MntBuild {
    final String placementId;
    final int adsNum;
    final String[] creatives;
    final IAdListener listener;

    private MntBuild(Builder builder) {
        placementId = builder.placementId;
        adsNum = builder.adsNum;
        creatives = builder.creatives;
        listener = builder.listener;
    }

    public static final class Builder {
        private final String placementId;
        private final IAdListener listener;
        private int adsNum = 1;
        private String[] creatives = new String[0];

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public Builder setCreatives(String... sizes) {
            creatives = sizes;
            return this;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
