package org.lormetor.notify.clean.ad;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * The result page's family promotion ad card.
 */
public class AdItemType4 {
    public NativeAd nativeAd;
}
