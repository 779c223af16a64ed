package com.renrenor.tools.booster.widget.cards.model;

import android.view.View;

/**
 * Offers to add apps to the boost ignore list.
 */
public final class IgnoreListCardModel extends FunctionCardModel {
    public View.OnClickListener buttonClickListener;

    @Override
    public int getItemType() {
        return 36;
    }
}
