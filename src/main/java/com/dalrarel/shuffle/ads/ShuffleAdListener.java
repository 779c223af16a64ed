package com.dalrarel.shuffle.ads;

import com.dalrarel.shuffle.hub.HubListener;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.RenderNativeAd;

/**
 * The app's listener of the shuffle events: turns the hub's calls into the shuffle's steps (open,
 * request, load, show, click).
 */
public abstract class ShuffleAdListener implements HubListener {
    private NativeAd shownAd;

    public abstract void onAdLoaded();

    public abstract void onAdDismiss();

    public abstract void onAdFailed();

    public abstract void onAdShow(NativeAd nativeAd);

    public abstract void onAdClose();

    public abstract void onAdClick();

    public abstract void onShuffleStart();

    public abstract void onAdRequest();

    public abstract void onShuffleOpen();

    @Override
    public void onAdLoadStarted() {
        onAdRequest();
    }

    @Override
    public void onAdLoaded(RenderNativeAd ad) {
        shownAd = ad;
        onAdLoaded();
    }

    @Override
    public void onAdLoadFailed() {
        onAdFailed();
    }

    @Override
    public void notifyFailed() {
        onShuffleOpen();
    }

    @Override
    public void notifyStart() {
        onShuffleStart();
    }

    @Override
    public void notifyImpression() {
        if (shownAd != null) {
            onAdShow(shownAd);
        }
    }

    @Override
    public void onIconClicked() {
    }

    @Override
    public void onDotIconClicked() {
    }

    @Override
    public void onSecondaryIconClicked() {
    }

    @Override
    public void onAdIconClicked() {
        onAdClick();
    }
}
