package com.renrenor.tools.booster.widget.cards.model;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * A text card with optional icon and button; its type tells the click handler what it stands for
 * (34 feedback, 38 super boost).
 */
public final class CommonCardModel extends CardModel {
    private final int type;
    public CharSequence title;
    public int titleColor;
    public CharSequence content;
    public int contentColor;
    public boolean showButton;
    public CharSequence buttonText;
    public int buttonBackground;
    public int buttonTextColor;
    public int iconRes;
    public boolean iconVisible;

    public CommonCardModel(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
