package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

/**
 * A static ad banner of a card list: title, text, icon and banner (URL or resource), a button.
 */
public class AdBannerModel extends CardModel {
    public CharSequence title;
    public CharSequence text;
    public String iconUrl;
    public int iconRes;
    public String mainImageUrl;
    public int mainImageRes;
    public CharSequence callToAction;
    public View.OnClickListener actionClickListener;
    public View.OnClickListener mainClickListener;

    @Override
    public int getItemType() {
        return 21;
    }
}
