/*
 * Static bridge to one externally set HubListener; each notifier forwards its event only when a
 * listener is set.
 */
package com.dalrarel.shuffle.hub;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * 主要用于和外界交互，包括广告出现，广告失败，点击广告等各种情况
 */
public final class NativeAdHub {

    public static HubListener listener;

    public static void notifyFailed() {
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    public static void onClick(NativeAd ad) {
        if (listener != null) {
            listener.onClick(ad);
        }
    }
}
