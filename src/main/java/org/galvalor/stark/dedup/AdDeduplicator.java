package org.galvalor.stark.dedup;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.d.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NetworkEntry;
import org.galvalor.stark.netconfig.util.AdUtils;

/**
 * Keeps one ad of a given content out at a time: an ad whose title and image match an ad already
 * handed out and not yet destroyed is a duplicate.
 */
public final class AdDeduplicator {
    private static AdDeduplicator instance;

    /** Filters by name: the source's reuse window (size, duration). */
    public final Map<String, ImageLoader> adCache = new HashMap<>();
    /** When each source placement last delivered an ad, by AdUtils.placementHash. */
    public final Map<Integer, Long> lastShownTimes = new HashMap<>();
    private final Map<Integer, NativeAd> claimedAds = new HashMap<>();

    public static synchronized AdDeduplicator getInstance() {
        if (instance == null) {
            instance = new AdDeduplicator();
        }
        return instance;
    }

    public synchronized void addFilter(String name, ImageLoader filter, boolean revisible) {
        adCache.put(name, filter);
    }

    /**
     * A freshly loaded ad: claimed and returned, or null when it duplicates an ad that is out.
     */
    public synchronized NativeAd tryAdd(NativeAd ad, NetworkEntry entry) {
        if (claim(ad) == null) {
            return null;
        }
        lastShownTimes.put(AdUtils.placementHash(entry), System.currentTimeMillis());
        return ad;
    }

    /**
     * An ad about to be handed out: returned, or null when another ad of the same content is out.
     */
    public synchronized NativeAd claim(NativeAd ad) {
        if (!canClaim(ad)) {
            return null;
        }
        claimedAds.put(AdUtils.contentHash(ad.getStaticNativeAd()), ad);
        return ad;
    }

    /** Ends the claim of the ad that holds the same content object as the given, destroyed one. */
    public synchronized void release(NativeAd ad) {
        int content = AdUtils.contentHash(ad.getStaticNativeAd());
        NativeAd out = claimedAds.get(content);
        if (out != null && out.getStaticNativeAd() == ad.getStaticNativeAd()) {
            claimedAds.remove(content);
        }
    }

    public synchronized boolean canClaim(NativeAd ad) {
        NativeAd out = claimedAds.get(AdUtils.contentHash(ad.getStaticNativeAd()));
        return out == null || out == ad || out.isDestroyed();
    }
}
