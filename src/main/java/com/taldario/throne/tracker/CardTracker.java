package com.taldario.throne.tracker;

import com.taldario.throne.callback.StatsListener;

import helper.page.ThronePageManager;

/**
 * Reports the throne cards' impressions, closes and events to the page's stats listener; a closed
 * card stays off the page until the page is reset.
 */
public final class CardTracker {

    public static CardTracker instance;

    private final StatsListener listener;

    public CardTracker(StatsListener listener) {
        this.listener = listener;
    }

    public void reportShown(String key) {
        if (listener != null) {
            listener.onCardShow(key);
        }
    }

    public void reportClosed(String key) {
        ThronePageManager.getInstance().dismissedCards.add(key);
        if (listener != null) {
            listener.onCardAction(key, "close");
        }
    }

    public void logEvent(String key, String value) {
        if (listener != null) {
            listener.onCardAction(key, value);
        }
    }
}
