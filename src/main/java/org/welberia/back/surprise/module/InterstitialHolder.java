package org.welberia.back.surprise.module;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class InterstitialHolder {
    public InterstitialAdWrapper adWrapper;
    public Context context;
    public InterstitialLoader loader;
    InterstitialLoader.InterstitialAdCallback callback;

    /**
     * Keeps the context as given. It is not converted to the application context.
     */
    public InterstitialHolder(Context appContext) {
        this.context = appContext;
    }
}
