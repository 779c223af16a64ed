/*
 * Lazily creates and hands out one NativeAdCache per ad type, keeping the instances in two static
 * maps behind one shared lock so concurrent callers get the same object. The primary map picks a
 * subclass by type. The second map builds OtherNativeAdCache for types 301–309. getCache is a
 * shorthand for the primary map.
 */
package com.evvedor.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AdCacheFactory {

    /**
     * Shared by both getters, so creation in either map is serialised and a race cannot build two
     * caches for one type.
     */
    private static final Object LOCK = new Object();
    private static Map<Integer, NativeAdCache> nativeCaches = new HashMap<Integer, NativeAdCache>();
    private static Map<Integer, NativeAdCache> otherCaches = new HashMap<Integer, NativeAdCache>();

    /**
     * Types 2 and 3 get their own subclasses. Type 4 builds a pool with the settings of 305 but is
     * stored under key 4, so it is a separate instance from type 305's cache. Unknown types return
     * null and are not stored, so a later call tries again.
     */
    public static NativeAdCache getNativeCache(Context context, int adType) {
        synchronized (LOCK) {
            NativeAdCache cache = nativeCaches.get(adType);
            if (cache == null) {
                switch (adType) {
                    case 2:
                        cache = new UntimeCards(context);
                        break;
                    case 3:
                        cache = new SingleNativeAdCache(context);
                        break;
                    case 4:
                        cache = new PooledNativeAdCache(context, 305);
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                        cache = new PooledNativeAdCache(context, adType);
                        break;
                    default:
                        break;
                }
                if (cache != null) {
                    nativeCaches.put(adType, cache);
                }
            }
            return cache;
        }
    }

    /**
     * Only types 301–309 build a cache here; any other type returns null.
     */
    public static NativeAdCache getOtherCache(Context context, int adType) {
        synchronized (LOCK) {
            NativeAdCache cache = otherCaches.get(adType);
            if (cache == null) {
                switch (adType) {
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                        cache = new OtherNativeAdCache(context, adType);
                        break;
                    default:
                        break;
                }
                otherCaches.put(adType, cache);
            }
            return cache;
        }
    }

    /**
     * Reads only the primary map and never consults otherCaches.
     */
    public static NativeAdCache getCache(Context context, int adType) {
        return getNativeCache(context, adType);
    }
}
