package org.galvalor.splash.sdk.ads.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.evlelix.brand_sdk.d.BrandAd;

/**
 * ads is replaced whole when SplashAdHolder$2 gets a non-empty result, and then readyListener
 * fires if it is set.
 */
public final class SplashAdHolder {

    public List<BrandAd> ads = new ArrayList<BrandAd>();

    public Context context;

    public ReadyListener readyListener;

    public SplashAdHolder(Context context) {
        this.context = context;
    }

    public interface ReadyListener {
        void onReady();
    }

}
