package com.renrenor.tools.booster.widget.cards.model;

/**
 * A tool of the app that the user has not tried yet.
 */
public final class RecommendCardModel extends FunctionCardModel {
    public String key;

    @Override
    public int getItemType() {
        return 39;
    }
}
