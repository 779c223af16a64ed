package com.applovin.api.entity;

/**
 * Stand-in for AppLovin's native ad API: one plain ad, titled with its ad unit id and without
 * images.
 */
public final class AppLovinAd {
    private final String adUnitId;

    public AppLovinAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return adUnitId;
    }

    public String getText() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getBannerUrl() {
        return "";
    }

    public String getImpressionUrl() {
        return "impression:" + adUnitId;
    }

    public String getClickUrl() {
        return "click:" + adUnitId;
    }
}
