package com.dalrarel.shuffle.hub;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.RenderNativeAd;

/**
 * What the shuffle icon, its ad loader and the random ad screen tell the app through
 * {@link NativeAdHub}.
 */
public interface HubListener {
    void onAdLoadStarted();

    void onAdLoaded(RenderNativeAd ad);

    void onAdLoadFailed();

    void onClick(NativeAd ad);

    /** The random ad screen opened. */
    void notifyFailed();

    /** The random ad screen's refresh button asked for another ad. */
    void notifyStart();

    /** The random ad screen's ad was seen. */
    void notifyImpression();

    /** The treasure box animation ran through. */
    void onShuffleAnimEnd();

    void onIconClicked();

    void onDotIconClicked();

    void onSecondaryIconClicked();

    void onAdIconClicked();
}
