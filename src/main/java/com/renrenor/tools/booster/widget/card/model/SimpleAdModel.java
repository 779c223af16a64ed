package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

/**
 * An ad row with a title and a summary.
 */
public class SimpleAdModel extends CardModel {
    public CharSequence title;
    public CharSequence summary;
    public String iconUrl;
    public int iconRes;
    public View.OnClickListener actionClickListener;

    @Override
    public int getItemType() {
        return 25;
    }
}
