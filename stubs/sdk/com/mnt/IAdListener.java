package com.mnt;

/**
 * Stand-in for the Mnt (Bat) ad SDK: load and display callbacks.
 */
public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
