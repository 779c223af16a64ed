package com.renrenor.tools.booster.widget.cards.model;

import com.renrenor.tools.booster.widget.card.model.CardModel;

import java.util.List;

/**
 * Offers app lock while it is off, naming the apps it would lock once they are loaded.
 */
public final class AppLockCardModel extends CardModel {
    private final int type;
    public List<String> lockedApps;
    public boolean loaded;

    public AppLockCardModel(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
