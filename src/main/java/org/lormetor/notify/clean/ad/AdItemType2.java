package org.lormetor.notify.clean.ad;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * The result page's native ad card.
 */
public class AdItemType2 {
    public NativeAd nativeAd;
}
