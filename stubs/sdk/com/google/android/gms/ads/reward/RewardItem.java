package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (old API): what a rewarded video grants.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
