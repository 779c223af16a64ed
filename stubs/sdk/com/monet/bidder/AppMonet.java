package com.monet.bidder;

import android.content.Context;

/**
 * Stand-in for the AppMonet SDK, which bids into MoPub banners: it only keeps its settings.
 */
public final class AppMonet {
    private static AppMonetConfiguration configuration;

    public static void init(Context context, AppMonetConfiguration config) {
        configuration = config;
    }
}
