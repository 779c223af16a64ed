package com.renrenor.tools.booster.widget.card.model;

/**
 * Told when the button of a permission guide card is pressed.
 */
public interface OnGuideClickListener {
    void onGuideClick(int position, CardModel model);
}
