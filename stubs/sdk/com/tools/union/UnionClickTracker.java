package com.tools.union;

import android.content.Context;

import standin.AdNetworks;

/**
 * Stand-in for the Union offer tracker: counts each tracked click under the offer's package name.
 */
public final class UnionClickTracker {

    public static void track(Context context, UnionAdInfo info) {
        AdNetworks.countClick(info.packageName);
    }
}
