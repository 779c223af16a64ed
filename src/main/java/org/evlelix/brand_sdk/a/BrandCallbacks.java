/*
 * Holds the static BrandInfo and the default result callback that request building and ad delivery
 * read.
 */
package org.evlelix.brand_sdk.a;

import java.util.List;

import org.evlelix.brand_sdk.d.BrandAd;

public final class BrandCallbacks {
    public static BrandInfo callback;

    public static ResultCallback defaultCallback;

    public interface ResultCallback {
        void onResult(List<BrandAd> result);
    }
}
