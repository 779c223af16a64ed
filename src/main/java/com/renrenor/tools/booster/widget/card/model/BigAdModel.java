package com.renrenor.tools.booster.widget.card.model;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * A big native ad card with its own heading; adType is the page it shows on.
 */
public class BigAdModel extends CardModel {
    public NativeAd nativeAd;
    public int adType;
    public CharSequence title;
    public CharSequence text;
    public boolean animated;

    @Override
    public int getItemType() {
        return 23;
    }
}
