/*
 * Shows splash results: dispatch for the default path, dispatchAd for a specific ad.
 */
package org.galvalor.splash.sdk.loader;

import org.galvalor.splash.sdk.adtype.AdType;

public interface SplashDispatcher {
    void dispatch();

    void dispatchAd(AdType adType);
}
