package com.renrenor.tools.booster.widget.card.model;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * A native ad card; type is the list it shows in (it picks the click event logged).
 */
public class AdModel extends CardModel {
    public NativeAd nativeAd;
    public int type;
    public String title;
    public String text;
    public String iconUrl;
    public int iconRes;
    public String mainImageUrl;
    public int mainImageRes;
    public String callToAction;

    @Override
    public int getItemType() {
        return 22;
    }
}
