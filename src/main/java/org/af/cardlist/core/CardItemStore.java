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
        return cards.size() + headerCards.size() + footerCards.size();
    }

    /**
     * With 2 header cards, 5 cards and 1 footer card: positions 0-1 read headerCards, 2-6 read
     * cards, and 7 reads footerCards[0]. Here footerCount counts the cards before the list and
     * headerCount those after it.
     */
    final CardModel getCard(int i)
    {
        int footerCount = headerCards.size();
        int headerCount = footerCards.size();
        boolean betweenHeadAndFoot = !(footerCount != 0 && i < footerCount
                                    || i >= getItemCount() - headerCount);
        return betweenHeadAndFoot
               ? cards.get(i - footerCount)
               : (i < footerCount
                   ? headerCards.get(i)
                   : footerCards.get(i - footerCount - cards.size()));
    }
}
