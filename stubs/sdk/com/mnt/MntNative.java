package com.mnt;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetworks;

/**
 * Stand-in for the Mnt (Bat) ad SDK: the ads of one load. A registered view counts an impression
 * when first on screen and a click when tapped.
 */
public final class MntNative {
    private final List<Ad> ads = new ArrayList<>();
    private IAdListener listener;

    MntNative(MntBuild build) {
        listener = build.listener;
        for (int i = 0; i < build.adsNum; i++) {
            ads.add(new Ad(build.placementId, build.creatives));
        }
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, final Ad ad) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                AdNetworks.countImpression(ad.getName());
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdNetworks.countClick(ad.getName());
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void clean() {
        listener = null;
    }
}
