package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

/**
 * One card of a card list. The item type picks the holder that binds it; a click on the card runs
 * clickListener.
 */
public abstract class CardModel {
    public View.OnClickListener clickListener;

    public abstract int getItemType();
}
