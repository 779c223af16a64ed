package com.cards.bean;

/**
 * Stand-in for the Cards ad-source sorting service: the source strategy of one ad unit.
 */
public final class CardsAdSourceSort {
    public String unitId;
    public String sourceStrategy;
}
