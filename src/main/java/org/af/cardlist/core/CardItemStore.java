package org.af.cardlist.core;

import java.util.ArrayList;
import java.util.List;

public final class CardItemStore
{
    public List<CardModel> cards = new ArrayList<>();

    private List<CardModel> footerCards = new ArrayList<>();

    private List<CardModel> headerCards = new ArrayList<>();

    private final CardHolderFactory registry;

    public final CardAdapter adapter;

    CardItemStore(CardHolderFactory manager)
    {
        registry = manager;

        // The adapter is created here and reads its counts and cards from this store.
        adapter = new CardAdapter(this, manager);
    }

    //
    // MARK: Fetching and indexing
    //

    final int getItemCount()
    {
        return cards.size() + registry.getItemCount() + registry.getHeaderCount();
    }

    /**
     * With registry counts 2 (item) and 1 (header) and 5 cards: positions 0-1 read headerCards,
     * 2-6 read cards, and 7 reads footerCards[0].
     */
    final CardModel getCard(int i)
    {
        int footerCount = registry.getItemCount();
        int headerCount = registry.getHeaderCount();
        boolean betweenHeadAndFoot = !(footerCount != 0 && i < footerCount
                                    || i >= getItemCount() - headerCount);
        return betweenHeadAndFoot
               ? cards.get(i - footerCount)
               : (i < footerCount
                   ? headerCards.get(i)
                   : footerCards.get(i - footerCount - cards.size()));
    }
}
