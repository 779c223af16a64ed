package com.mnt;

import android.content.Context;

import standin.AdNetworks;

/**
 * Stand-in for the Mnt (Bat) ad SDK: answers a load on the main looper with plain ads, or with
 * NO_OFFERS when a test switched "mnt" to no-fill.
 */
public final class MntLib {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void load(final MntBuild build) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (AdNetworks.isNoFill("mnt")) {
                    build.listener.onAdError(AdError.NO_OFFERS);
                } else {
                    build.listener.onAdLoadFinish(new MntNative(build));
                }
            }
        });
    }
}
