package com.cards;

import com.cards.bean.CardsAdSourceSort;

/**
 * Stand-in for the Cards ad-source sorting service: the answer of a background sort.
 */
public interface AdSourceSortCallback {
    void onSuccess(CardsAdSourceSort adSourceSort);

    void onFailure();
}
