package com.taldario.throne.callback;

/**
 * Hears what happens to the throne page's cards, by their state keys.
 */
public interface StatsListener {
    void onCardShow(String name);

    void onCardClick(String name);

    void onCardAction(String name, String action);
}
