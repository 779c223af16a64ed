/*
 * Callback pair through which the loaders report either one loaded native ad or a failure.
 */
package org.lormetor.notify.clean.ads;

import org.galvalor.stark.nativeads.NativeAd;

public interface AdLoadListener {
    void onAdLoaded(NativeAd ad);

    void onAdFailed();
}
