package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: load callbacks. 204 is no fill.
 */
public interface AppLovinAdLoadListener {
    int NO_FILL = 204;

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
