package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

/**
 * A one-line ad row: icon, text and an optional button.
 */
public class ButtonAdModel extends CardModel {
    public CharSequence text;
    public String iconUrl;
    public int iconRes;
    public boolean actionVisible;
    public View.OnClickListener actionClickListener;

    @Override
    public int getItemType() {
        return 24;
    }
}
