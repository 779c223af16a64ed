package app.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide and scene cards picked for the locker's TOP place, waiting for their view. The first
 * one is the card in turn.
 */
public final class TopCardQueue {
    private static final List<GuideCardManager.CardInfo> cards = new ArrayList<>();

    public static synchronized void enqueue(GuideCardManager.CardInfo card) {
        cards.add(card);
    }

    public static synchronized GuideCardManager.CardInfo getCurrentItem() {
        return cards.isEmpty() ? null : cards.get(0);
    }

    public static synchronized boolean hasItems() {
        return !cards.isEmpty();
    }

    public static synchronized void clear() {
        cards.clear();
    }
}
