package com.renrenor.tools.booster.widget.cards.model;

import android.view.View;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * The home list's first card: memory and storage meters with the boost button. Sizes are in bytes.
 */
public final class BoostCardModel extends CardModel {
    public long usedMemory;
    public long totalMemory;
    public long usedStorage;
    public long totalStorage;
    public boolean animating;
    public View.OnClickListener boostListener;
    public View.OnClickListener memoryListener;
    public View.OnClickListener storageListener;
    public View.OnClickListener cpuListener;
    public Callback callback;

    /** Told when the card's boost animation has run. */
    public interface Callback {
        void onBoostAnimationEnd(BoostCardModel card);
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
