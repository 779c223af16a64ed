package com.renrenor.tools.booster.widget.cards.model;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * A tool offered on the home list: icon, title, summary and a button that runs clickListener.
 */
public class FunctionCardModel extends CardModel {
    public int iconRes;
    public CharSequence title;
    public CharSequence summary;
    public CharSequence buttonText;

    @Override
    public int getItemType() {
        return 14;
    }
}
