package com.renrenor.tools.booster.widget.cards.model;

/**
 * A tool of the app that the user has not tried yet.
 */
public final class RecommendCardModel extends FunctionCardModel {
    public String key;
    /** The drawer entry whose click the card's button repeats. */
    public int entryId;

    @Override
    public int getItemType() {
        return 39;
    }
}
