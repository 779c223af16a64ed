package com.renrenor.tools.booster.widget.holder;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * Puts a card's data into a holder's views.
 */
public interface ItemBinder {
    void bind(CardModel model);
}
