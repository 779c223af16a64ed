package org.galvalor.splash.sdk.ads.loader;

import java.util.List;

import org.galvalor.splash.sdk.config2.AdConfigSource;
import org.evlelix.brand_sdk.a.BrandConfig;

/**
 * Maps AdConfigSource onto BrandConfig under different names: getToken returns the ad unit id,
 * getClientId the version, and getSignatureHash the payload.
 */
public final class SplashAdHolder$1 implements BrandConfig {
    final SplashAdHolder val$holder;
    final AdConfigSource val$source;

    public SplashAdHolder$1(SplashAdHolder var1, AdConfigSource var2) {
        val$holder = var1;
        val$source = var2;
    }

    @Override
    public final List<String> getTags() {
        return val$source.getImpressionUrls();
    }

    @Override
    public final String getChannelId() {
        return val$source.getPlacementId();
    }

    @Override
    public final String getToken() {
        return val$source.getAdUnitId();
    }

    @Override
    public final byte[] getSignatureHash() {
        return this.val$source.getPayload();
    }

    @Override
    public final String getClientId() {
        return this.val$source.getVersion();
    }
}
