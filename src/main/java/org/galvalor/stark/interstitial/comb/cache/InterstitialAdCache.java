/*
 * Process-wide store holding at most one interstitial ad wrapper per unit id, with each access
 * locked on the map. getAd returns a stored ad only while it is neither expired nor already shown,
 * and evicts it otherwise. removeAd evicts only when the given wrapper is the stored one, so a
 * replacement put under the same id survives.
 */
package org.galvalor.stark.interstitial.comb.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

public class InterstitialAdCache {
    private static InterstitialAdCache instance;
    private Map<String, InterstitialAdWrapper> ads;

    private InterstitialAdCache() {
        ads = new HashMap<>();
    }

    /**
     * Double-checked lazy creation of the single instance.
     */
    public static InterstitialAdCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdCache.class) {
                if (instance == null) {
                    instance = new InterstitialAdCache();
                }
            }
        }
        return instance;
    }

    public InterstitialAdWrapper getAd(String unitId) {
        synchronized (ads) {
            InterstitialAdWrapper ad = ads.get(unitId);
            // Stale entries are removed on read, so later calls for the same id also return null
            // until putAd stores a new wrapper.
            if (ad != null && (ad.isExpired() || ad.isShow())) {
                ads.remove(unitId);
                ad = null;
            }
            return ad;
        }
    }

    public void putAd(String unitId, InterstitialAdWrapper interstitialAdWrapper) {
        synchronized (ads) {
            // Replaces any earlier wrapper stored for the id.
            ads.put(unitId, interstitialAdWrapper);
        }
    }

    public void removeAd(String unitId, InterstitialAdWrapper interstitialAdWrapper) {
        synchronized (ads) {
            if (ads.get(unitId) != null && ads.get(unitId).equals(interstitialAdWrapper)) {
                ads.remove(unitId);
            }
        }
    }
}
