package com.tools.union;

import android.content.Context;

import standin.AdNetworks;

/**
 * Stand-in for the Union offer tracker: counts each tracked impression under the offer's package name.
 */
public final class UnionImpressionTracker {

    public static void track(Context context, UnionAdInfo info) {
        AdNetworks.countImpression(info.packageName);
    }
}
