/*
 * Orders native ads by the weight of their static ad, highest first, and NativeAdCache uses it to
 * sort its cached list.
 */
package com.evvedor.ads;

import java.util.Comparator;

import org.galvalor.stark.nativeads.NativeAd;

final class NativeAdWeightComparator implements Comparator {

    final NativeAdCache cache;

    NativeAdWeightComparator(NativeAdCache adCache) {
        cache = adCache;
    }

    // Sorts by descending weight
    @Override
    public final int compare(Object lhs, Object rhs) {
        NativeAd ad1 = (NativeAd) lhs;
        NativeAd ad2 = (NativeAd) rhs;
        // Swapping the operands gives descending order. Each ad needs a static ad, which the cache
        // ensures by only storing ads that have one.
        return Float.valueOf(ad2.getStaticNativeAd().getWeight())
                .compareTo(Float.valueOf(ad1.getStaticNativeAd().getWeight()));
    }
}
