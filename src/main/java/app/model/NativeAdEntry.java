package app.model;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * The card list item of the charging locker's native ad.
 */
public class NativeAdEntry extends CardEntry {
    public NativeAd nativeAd;

    public NativeAdEntry() {
        super(4);
    }
}
