/*
 * Card model with a fixed id and state key, rendered by PerformanceCardView and dismissible by the
 * user.
 */
package com.taldario.performance.card;

import com.taldario.throne.card.BaseCard;

import org.cardlist.widget.CardRenderer;

public final class PerformanceCardInfo extends BaseCard {

    public PerformanceCardInfo() {
        this("Performance");
    }

    /**
     * The title is the id passed in, so the public constructor titles the card "Performance".
     */
    private PerformanceCardInfo(String cardId) {
        this.title = cardId;
    }

    @Override
    public final String getCardId() {
        return "Performance";
    }

    @Override
    public final String getStateKey() {
        return "locker_double_clean";
    }

    @Override
    public final Class<? extends CardRenderer> getHolderClass() {
        return PerformanceCardView.class;
    }

    @Override
    public final boolean isDismissible() {
        return true;
    }
}
